/*
 * Loads a style preview image from a URL into an ImageView through Glide, showing a placeholder
 * drawable while the request runs. One request listener watches the outcome. It only changes GIF
 * results so that they keep looping, and it never takes over the success or failure handling.
 */
package com.dranonix.art.generator.helper

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranonix.art.generator.cn.R
import com.bumptech.glide.load.resource.gif.GifDrawable

object DreamStyleImageLoader {
    fun loadStyleImage(imageView: ImageView, url: String?) {
        // Glide.with(imageView) binds the request to the lifecycle of the view's host, so the load
        // is dropped when that host is destroyed.
        Glide.with(imageView)
            .load(url)
            .placeholder(R.drawable.dream_style_placeholder)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
                // Animated drawables of this type get setLoopCount(-1) before display. Returning false in
                // both callbacks lets Glide set the image or the failure itself.
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    if (resource is GifDrawable) {
                        resource.setLoopCount(-1)
                    }
                    return false
                }
            })
            .into(imageView)
    }
}
