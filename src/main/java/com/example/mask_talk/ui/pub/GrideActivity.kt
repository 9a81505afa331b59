package com.example.mask_talk.ui.pub

import app.recharge.ui.ImageGalleryActivity
import com.example.mask_talk.R
import com.example.mask_talk.utils.user.UserManager
import org.jetbrains.anko.startActivity

/**
 * The guide shown at the first start: its pages, and on the last one the way on to login.
 */
class GrideActivity : ImageGalleryActivity() {
    override fun initView() {
        super.initView()
        populatePager(listOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3)
            .map { "android.resource://$packageName/$it" })
    }

    override fun onItemClick(position: Int) {
    }

    override fun onButtonClick() {
        UserManager.put("first", "1")
        startActivity<LoginActivity>()
        finish()
    }
}
