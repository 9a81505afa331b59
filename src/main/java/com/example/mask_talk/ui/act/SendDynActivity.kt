package com.example.mask_talk.ui.act

import androidx.recyclerview.widget.GridLayoutManager
import app.feed.activity.ImageAdapter
import app.photo.pick.BaseActivity
import com.example.mask_talk.R
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.utils.user.UserManager
import kotlinx.android.synthetic.main.activity_send_dyn.*
import org.greenrobot.eventbus.EventBus

/**
 * 发布动态: a text and up to 9 photos, each uploaded as it is picked. 发布 posts it; when the
 * backend takes it, the lists reload (event 10021) and the screen closes.
 */
open class SendDynActivity : BaseActivity() {
    val images = ImageAdapter()

    override fun initLayout() {
        setContentView(R.layout.activity_send_dyn)
    }

    override fun initView() {
        setTitleText("发布动态")
        setRightText("发布")
        rv_images.layoutManager = GridLayoutManager(this, 3)
        rv_images.adapter = images
    }

    override fun initListener() {
        iv_add_image.setOnClickListener { showCameraDialog(9 - images.data.size, false) }
        tv_Right.setOnClickListener { publish(hashMapOf("type" to 2)) }
    }

    override fun onCompressed(url: String, index: Int) {
        images.data.add(url)
        images.refresh()
    }

    /** Posts the post of these values with the text, the photos and where the user is. */
    open fun publish(map: HashMap<String, Any?>) {
        map["userId"] = UserManager.getUserInfo().id
        map["introduce"] = et_content.text.toString()
        map["imageUrlStr"] = images.data.joinToString(",")
        map.getOrPut("lat") { MyApplication.latitude }
        map.getOrPut("lon") { MyApplication.longitude }
        HttpManager.getInstance().post(Api.Act.publish, map, object : MyObserver(this) {
            override fun success(response: String) {
                showToast("发布成功")
                EventBus.getDefault().post(EventMessage(10021))
                finish()
            }
        })
    }
}
