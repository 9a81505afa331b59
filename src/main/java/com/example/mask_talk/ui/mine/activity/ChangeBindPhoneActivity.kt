/*
 * Verifies the user's current bound phone before it is changed. An SMS code is requested for the
 * phone stored in UserManager as soon as the screen opens, and again when the send label is
 * tapped. The entered code is then validated against that same phone. Each successful send shows
 * the hint and starts the countdown inherited from BaseCountdownActivity, whose tick and reset
 * callbacks rewrite the send label. A successful validation opens ChangeBindPhoneByActivity and
 * closes this screen.
 */
package com.example.mask_talk.ui.mine.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.example.mask_talk.R
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.ui.mine.activity.setting.ChangeBindPhoneByActivity
import com.example.common.base.ui.activity.BaseCountdownActivity
import com.example.mask_talk.utils.user.UserManager
import org.jetbrains.anko.internals.AnkoInternals

class ChangeBindPhoneActivity : BaseCountdownActivity() {
    override fun initLayout() {
        setContentView(R.layout.activity_change_bind_phone)
    }

    override fun initView() {
        setTitleText("修改绑定手机号")
        // The code is sent without any user action, so the first countdown starts as soon as this
        // request succeeds.
        sendSmsCode()
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            submitCode()
        }
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            sendSmsCode()
        }
    }

    /**
     * The hint, loading dismissal and countdown in this callback run only on success.
     */
    private fun sendSmsCode() {
        showLoading()
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = "2"
        hashMap["phone"] = UserManager.getUserInfo().phone
        HttpManager.getInstance().post(
            Api.getSmsCode,
            hashMap,
            object : MyObserver(this@ChangeBindPhoneActivity) {
                override fun success(str: String) {
                    findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                    dismissLoading()
                    // The countdown is bound to tv_send, the same label whose click calls this
                    // method again.
                    startCountdown(findViewById<TextView>(R.id.tv_send))
                }

            })
    }

    private fun submitCode() {
        // A blank or whitespace-only code shows a toast and returns before the loading indicator
        // or any request.
        if (findViewById<EditText>(R.id.et_code).text.toString().trim().isEmpty()) {
            Toast.makeText(this@ChangeBindPhoneActivity, "请输入验证码", Toast.LENGTH_SHORT).show()
            return
        }
        showLoading()
        val hashMap = HashMap<String, Any>()
        // Uses the same phone as the send request, plus the trimmed code the user entered.
        hashMap["type"] = 2
        hashMap["phone"] = (UserManager.getUserInfo().phone)
        hashMap["code"] = (findViewById<EditText>(R.id.et_code).text.toString().trim())
        HttpManager.getInstance().post(
            Api.validateSms,
            hashMap,
            object : MyObserver(this@ChangeBindPhoneActivity) {
                override fun success(str: String) {
                    AnkoInternals.internalStartActivity(
                        this@ChangeBindPhoneActivity,
                        ChangeBindPhoneByActivity::class.java,
                        emptyArray()
                    )
                    dismissLoading()
                    // Finishing after starting the next screen removes this one from the back
                    // stack, so going back from the new screen does not return to code entry.
                    finish()
                }

            })
    }

    override fun onCountdownTick(tvCode: TextView, time: String) {
        // For time "59" the label reads "59s后重新获取". The label is looked up by id rather than
        // through tvCode.
        findViewById<TextView>(R.id.tv_send).text = time + "s" + "后重新获取"
    }

    override fun resetCountdown(tvCode: TextView) {
        // Restores the original send label once the countdown ends, so it can be tapped again.
        findViewById<TextView>(R.id.tv_send).text = "发送验证码"
    }
}
