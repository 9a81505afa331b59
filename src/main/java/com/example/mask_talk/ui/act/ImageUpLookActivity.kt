package com.example.mask_talk.ui.act

import android.content.Context
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.recharge.ui.ImageGalleryActivity
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.utils.image.ImageLoader
import com.xuexiang.xui.widget.imageview.photoview.PhotoView
import kotlinx.android.synthetic.main.activity_image_up_look.*
import org.jetbrains.anko.startActivity

/**
 * A post's images, one a page, opened at the tapped one; the title tells which of them it shows.
 */
class ImageUpLookActivity : BaseActivity() {
    private val urls by lazy { intent.getStringExtra("urls").orEmpty().split(",").filter { it.isNotEmpty() } }

    override fun initLayout() {
        setContentView(R.layout.activity_image_up_look)
    }

    override fun initView() {
        val pages = urls.map { url -> PhotoView(this).also { ImageLoader.load(this, url, it) } as View }
        view_pager.adapter = ImageGalleryActivity.ImagePagerAdapter(pages)
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showIndex(position)
        })
        view_pager.currentItem = intent.getIntExtra("position", 0)
        showIndex(view_pager.currentItem)
    }

    private fun showIndex(position: Int) = setTitleText("${position + 1}/${urls.size}")

    companion object {
        /**
         * Shows the comma-separated images (empty entries left out) from that position; isLocal: they
         * are files of this device (loaded alike).
         */
        @JvmStatic
        fun open(context: Context, urls: String?, position: Int, isLocal: Boolean) {
            context.startActivity<ImageUpLookActivity>("urls" to urls, "position" to position)
        }
    }
}
