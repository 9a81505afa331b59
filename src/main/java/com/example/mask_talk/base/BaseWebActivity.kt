/*
 * Opened through start or startWithHint, which put the content, title and hint extras; initView
 * then picks what to show. A "url" extra, which neither starter sets, wins over content; otherwise
 * the content is loaded as HTML with no base URL.
 */
package com.example.mask_talk.base

import android.content.Context
import android.content.Intent
import android.view.View
import app.helper.CommonUtils
import com.example.mask_talk.R
import kotlinx.android.synthetic.main.activity_base_web.*

/**
 * Shows an html text (or the page at "url") under a title; with the hint "1" the app's version is shown above it.
 */
class BaseWebActivity : BaseActivity() {
    companion object {
        fun start(context: Context, content: String?, title: String?) {
            // start is startWithHint with no hint, so the version line stays hidden.
            startWithHint(context, content, title, null)
        }

        fun startWithHint(context: Context, content: String?, title: String?, hint: String?) {
            context.startActivity(Intent(context, BaseWebActivity::class.java)
                .putExtra("content", content).putExtra("title", title).putExtra("hint", hint))
        }
    }

    override fun initLayout() {
        setContentView(R.layout.activity_base_web)
    }

    override fun initView() {
        setTitleText(intent.getStringExtra("title") ?: "")
        // Only the exact text "1" shows the version; null or any other hint leaves tv_hint as the
        // layout has it.
        if (intent.getStringExtra("hint") == "1") {
            tv_hint.visibility = View.VISIBLE
            tv_hint.text = "版本 " + CommonUtils.getVersionName(this)
        }
        val url = intent.getStringExtra("url")
        if (url != null) {
            web_view.loadUrl(url)
        } else {
            // A null content loads an empty page instead of failing.
            web_view.loadDataWithBaseURL(null, intent.getStringExtra("content") ?: "", "text/html", "utf-8", null)
        }
    }

    override fun initListener() {
    }
}
