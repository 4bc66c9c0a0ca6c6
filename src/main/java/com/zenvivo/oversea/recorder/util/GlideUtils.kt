/*
 * Wraps Glide requests in a companion object so callers can use them statically. Each call starts
 * a load tied to the given context and delivers the result into the image view. The rounded
 * variants centre-crop before rounding.
 */
package com.zenvivo.oversea.recorder.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Loads images (a drawable id or a url) into views with rounded corners or as a circle.
 */
class GlideUtils {
    companion object {
        fun loadRoundImage(context: Context, model: Any?, imageView: ImageView, radiusPx: Int) {
            // coerceAtLeast(1) turns a zero or negative radius into 1 px.
            Glide.with(context).load(model)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radiusPx.coerceAtLeast(1))))
                .into(imageView)
        }

        fun loadRoundImage(context: Context, model: Any?, imageView: ImageView, radiusPx: Int, placeholder: Int) {
            Glide.with(context).load(model)
                .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radiusPx.coerceAtLeast(1)))
                    .placeholder(placeholder).error(placeholder))
                .into(imageView)
        }

        fun loadCircleImage(context: Context, model: Any?, imageView: ImageView) {
            Glide.with(context).load(model).apply(RequestOptions.circleCropTransform()).into(imageView)
        }
    }
}
