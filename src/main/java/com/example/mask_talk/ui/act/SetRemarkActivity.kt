/*
 * Lets the user set a remark for another user, prefilling the box with the passed-in name. Tapping
 * the right title-bar text trims the input, rejects a blank value with a toast, and otherwise
 * posts the current userId, beUserId and remark to the remark endpoint under a loading indicator.
 * On success it broadcasts the new remark over EventBus with code 10013 and closes the screen.
 */
package com.example.mask_talk.ui.act

import android.widget.Toast
import com.example.mask_talk.R
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.base.EventMessage
import kotlinx.android.synthetic.main.activity_set_remark.*
import org.greenrobot.eventbus.EventBus

/**
 * 设置备注
 */
class SetRemarkActivity : BaseActivity() {
    private val beUserId by lazy { intent.getStringExtra("beUserId") ?: intent.getStringExtra("") }
    private val name by lazy { intent.getStringExtra("name") }

    override fun initView() {
        setTitleText("设置备注")
        tv_Right.text = "保存"
        et_remark.setText(name)
        // Puts the cursor after the prefilled name so typing continues from its end.
        et_remark.setSelection(name.length)
    }

    override fun initLayout() {
        setContentView(R.layout.activity_set_remark)
    }

    override fun initListener() {
        tv_Right.setOnClickListener {
            saveRemark()
        }
    }

    private fun saveRemark() {
        // Trimming makes an all-space entry count as empty and keeps stray spaces out of the saved
        // remark.
        val remark = et_remark.text.toString().trim()
        if (remark.isEmpty()) {
            val toast = Toast.makeText(this, "备注不能为空", Toast.LENGTH_SHORT)
            toast.show()
        } else {
            showLoading()
            val mMap = HashMap<String, Any>()
            mMap["userId"] = userId//用户id
            mMap["beUserId"] = beUserId//对方id
            mMap["remark"] = remark//备注
            HttpManager.getInstance().post(Api.setRemarkOpt, mMap, object : MyObserver(this) {
                override fun success(data: String) {
                    dismissLoading()
                    //通知备注已更新
                    EventBus.getDefault().post(EventMessage(remark, 10013))
                    // Subscribers filtering on 10013 receive the same trimmed text that was sent
                    // to the server.
                    onBackPressed()
                }
            })
        }
    }
}
