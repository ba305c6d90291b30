/*
 * Wraps Glide image loading around a stored context. init makes a new wrapper on every call. Each
 * display method loads a URL or resource id into a view, optionally with one drawable used both
 * while loading and on error.
 */
package com.garteno.readeveyrday.https;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片加载，displayCircle 显示圆形图片
 */
public class XGlide {

    /**
     * Glide ties each load to this context's lifecycle, so an activity context stops its loads
     * when that activity is destroyed.
     */
    private Context context;

    private XGlide(Context context) {
        this.context = context;
    }

    public static XGlide init(Context context) {
        return new XGlide(context);
    }

    public void display(ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public void display(ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /**
     * The circle crop is applied before display, so square covers show as round avatars.
     */
    public void displayCircle(ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public void displayCircle(ImageView imageView, int resId, int placeholder) {
        Glide.with(context).load(resId)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
