/*
 * Binds a new phone number in two steps: the user requests an SMS code for the typed number, then
 * submits the number and code to the update-phone endpoint. On success only the phone of the
 * cached user is changed and saved, and the screen closes. BaseCountdownActivity drives the send
 * label through the tick and reset callbacks. The countdown starts only after the code request
 * succeeds.
 */
package com.example.mask_talk.ui.mine.activity.setting

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.example.common.base.ui.activity.BaseCountdownActivity
import com.example.mask_talk.R
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.utils.user.UserManager

/**
 * Binds a new phone: an SMS code is sent to the number typed; the number and its code are bound
 * on the server, then stored in the user.
 */
class ChangeBindPhoneByActivity : BaseCountdownActivity() {
    override fun initLayout() {
        setContentView(R.layout.activity_change_bind_phone_by)
    }

    override fun initView() {
        setTitleText("绑定新手机号")
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            sendSmsCode()
        }
        findViewById<Button>(R.id.btn_bind).setOnClickListener {
            bindPhone()
        }
    }

    /**
     * The field is read and trimmed again on each call, so a number made only of spaces counts as
     * empty. Each check and request sees what the field holds at that moment.
     */
    private fun phone() = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    private fun sendSmsCode() {
        if (phone().isEmpty()) {
            showToast("请输入手机号")
            return
        }
        showLoading()
        HttpManager.getInstance().post(Api.getSmsCode, hashMapOf("phone" to phone()),
            object : MyObserver(this@ChangeBindPhoneByActivity) {
                override fun success(str: String) {
                    dismissLoading()
                    // The countdown starts only once the server has accepted the request.
                    startCountdown(findViewById(R.id.tv_send))
                }
            })
    }

    private fun bindPhone() {
        val phone = phone()
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        if (phone.isEmpty() || code.isEmpty()) {
            showToast("请输入手机号和验证码")
            return
        }
        showLoading()
        HttpManager.getInstance().post(Api.updatePhone, hashMapOf("userId" to userId, "phone" to phone, "code" to code),
            object : MyObserver(this@ChangeBindPhoneByActivity) {
                override fun success(str: String) {
                    dismissLoading()
                    // The cached user is read, has only its phone changed, and is saved back, so
                    // its other fields are kept. Screens that read the cached user again, such as
                    // the account page on resume, then show the new number.
                    val user = UserManager.getUserInfo()
                    user.phone = phone
                    UserManager.saveUserInfo(user)
                    showToast("绑定成功")
                    finish()
                }
            })
    }

    override fun onCountdownTick(tvCode: TextView, time: String) {
        // With the time "45" the label reads "45s后重新获取"; the base class supplies the time string.
        tvCode.text = time + "s" + "后重新获取"
    }

    override fun resetCountdown(tvCode: TextView) {
        tvCode.text = "发送验证码"
    }
}
