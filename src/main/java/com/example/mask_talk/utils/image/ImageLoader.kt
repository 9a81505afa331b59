package com.example.mask_talk.utils.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Loads images into views with Glide.
 */
object ImageLoader {

    /** Loads the image at url, its corners rounded by radius dp, showing placeholder (a resource) until then. */
    @JvmStatic
    @JvmOverloads
    fun load(context: Context, url: String?, view: ImageView, radius: Int = 0, placeholder: Int = 0) {
        var options = RequestOptions().placeholder(placeholder).error(placeholder)
        if (radius > 0) {
            options = options.transform(RoundedCorners((radius * context.resources.displayMetrics.density).toInt()))
        }
        Glide.with(context).load(url).apply(options).into(view)
    }
}
