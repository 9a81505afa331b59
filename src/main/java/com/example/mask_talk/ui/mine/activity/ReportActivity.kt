/*
 * Collects a reason from a list of five and optional text, then posts them with the reported id
 * and type to the report endpoint when the title bar's right text is tapped. On success it shows a
 * toast and closes the screen.
 */
package com.example.mask_talk.ui.mine.activity

import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.selector.SingleSelectAdapter
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import kotlinx.android.synthetic.main.activity_report.*

/**
 * 举报: reports the user or the post whose id is "id" (from the profile page, under its key "")
 * ("type" 1 a user, 2 a post) for a chosen reason, with optional details.
 */
class ReportActivity : BaseActivity() {
    // The reason sent is the text at the adapter's selected index, so this list gives both the
    // order shown and the meaning of each index.
    private val reasons = listOf("色情低俗", "骚扰谩骂", "虚假信息", "诈骗", "其他")
    private val adapter = SingleSelectAdapter(reasons)

    override fun initLayout() {
        setContentView(R.layout.activity_report)
    }

    override fun initView() {
        setTitleText("举报")
        tv_Right.text = "提交"
        rv_reason.layoutManager = LinearLayoutManager(this)
        rv_reason.adapter = adapter
    }

    override fun initListener() {
        tv_Right.setOnClickListener {
            showLoading()
            // The id is read from the "id" extra and falls back to a second extra when that is
            // absent. The type defaults to 1, a user. The details are trimmed, so details of only
            // spaces are sent as empty text.
            val params = hashMapOf<String, Any?>("userId" to userId, "id" to (intent.getStringExtra("id") ?: intent.getStringExtra("")),
                    "type" to intent.getIntExtra("type", 1), "reason" to reasons[adapter.selectedIndex],
                    "content" to et_content.text.toString().trim())
            HttpManager.getInstance().post(Api.report, params, object : MyObserver(this) {
                override fun success(response: String) {
                    // This override handles only success, and the loading dialog is dismissed
                    // here.
                    dismissLoading()
                    showToast("举报成功，我们会尽快处理")
                    finish()
                }
            })
        }
    }
}
