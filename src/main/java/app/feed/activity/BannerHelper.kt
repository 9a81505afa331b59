package app.feed.activity

import com.example.mask_talk.bean.BannerBean
import com.example.mask_talk.utils.image.ImageLoader
import com.google.gson.Gson
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Fills the feed's banner.
 */
object BannerHelper {
    /** Shows the banners (the rows of getParamInfo type 3, as parsed) in the banner, one image a page. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun setBannerData(banner: Banner<*, *>, rows: List<*>) {
        val gson = Gson()
        val banners = rows.map { gson.fromJson(gson.toJsonTree(it), BannerBean::class.java) }
        (banner as Banner<BannerBean, BannerImageAdapter<BannerBean>>).setAdapter(object : BannerImageAdapter<BannerBean>(banners) {
            override fun onBindView(holder: BannerImageHolder, data: BannerBean, position: Int, size: Int) {
                ImageLoader.load(holder.imageView.context, data.imgUrl, holder.imageView)
            }
        })
    }
}
