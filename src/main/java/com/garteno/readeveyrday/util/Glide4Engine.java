/*
 * Lets the Matisse picker load images through Glide: thumbnails are center-cropped to fill their
 * cell, and full images are fit-centered so they show whole.
 */
package com.garteno.readeveyrday.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

public class Glide4Engine implements ImageEngine {

    /**
     * The resize and placeholder arguments are not passed to Glide, so the target view's size
     * decides the decode size.
     */
    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .fitCenter()
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
                .load(uri)
                .fitCenter()
                .into(imageView);
    }


    /**
     * Returning true lets Matisse offer GIFs; the GIF methods load the same way as still images
     * and leave animation to Glide.
     */
    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

}
