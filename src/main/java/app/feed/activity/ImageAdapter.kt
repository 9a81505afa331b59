/*
 * Shows each image URL of a post in the photo row, loading it through ImageLoader; unlike
 * PhotoAdapter it sets no tag and passes no placeholder colour.
 */
package app.feed.activity

import android.view.View
import android.widget.ImageView
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseAdapter
import com.example.mask_talk.base.BaseViewHolder
import com.example.mask_talk.utils.image.ImageLoader

/**
 * A post's images by URL, in a grid.
 */
class ImageAdapter : BaseAdapter<String>() {
    override fun getLayoutId(position: Int) = R.layout.item_photo

    override fun convert(holder: BaseViewHolder, item: View, bean: String) {
        ImageLoader.load(context, bean, item.findViewById<ImageView>(R.id.iv_photo), 4)
    }
}
