/*
 * Loads an image from a URL into an ImageView through Glide, either with default settings or with
 * request options the caller supplies. Any exception thrown while the request is built is printed
 * and swallowed.
 */
package com.dranonix.art.generator.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;

public class ImageLoader {
    public static void loadImage(Context context, String url, ImageView imageView) {
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageWithOptions(Context context, String url, ImageView imageView, BaseRequestOptions<?> options) {
        try {
            Glide.with(context).load(url).apply(options).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
