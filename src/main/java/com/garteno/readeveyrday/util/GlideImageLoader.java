/*
 * Loads banner images with Glide, using the application context so requests are not bound to the
 * caller's activity lifecycle.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {


    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }

}
