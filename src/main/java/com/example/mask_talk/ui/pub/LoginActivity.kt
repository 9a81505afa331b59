/*
 * Signs in with a phone number and SMS code and routes by the server's answer. On success the
 * returned user is stored as registered, together with its token, and the main screen opens. Error
 * codes 100001 and 100002 mean registration is incomplete: a partial user is cached, and then the
 * next registration step opens. WeChat and QQ sign-in go through the base class's authorize, whose
 * onComplete callback passes the platform uid on to phone binding.
 */
package com.example.mask_talk.ui.pub

import android.widget.TextView
import app.common.lib.base.TitleActivity
import app.utils.PhoneUtils
import com.example.mask_talk.R
import com.example.mask_talk.bean.LoginBean
import com.example.mask_talk.bean.UserBean
import com.example.mask_talk.bean.UserInfoBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.ui.main.MainActivity
import com.example.mask_talk.utils.user.UserManager
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity

/**
 * 登录: a phone and its SMS code; a registered user goes to the main screen, a new one on to
 * registration. WeChat and QQ sign in through the platform and bind a phone next.
 */
class LoginActivity : TitleActivity() {
    override fun initLayout() {
        setContentView(R.layout.activity_login)
    }

    override fun initView() {
        showTitleBar(false)
    }

    override fun initListener() {
        tv_code.setOnClickListener { sendCode() }
        btn_login.setOnClickListener { login() }
        iv_wechat.setOnClickListener { authorize(SHARE_MEDIA.WEIXIN) }
        iv_qq.setOnClickListener { authorize(SHARE_MEDIA.QQ) }
    }

    override fun onCountdownTick(view: TextView, seconds: String) {
        view.text = "${seconds}s"
    }

    override fun resetCountdown(view: TextView) {
        view.text = "获取验证码"
    }

    /**
     * Trimmed and read anew on each call, so sendCode and login both check what the field holds at
     * that moment.
     */
    private fun phone() = et_phone.text.toString().trim()

    private fun sendCode() {
        // The same validity check guards both sending and login, so a number that fails it never
        // reaches the server.
        if (!PhoneUtils.isValidPhone(phone())) {
            showToast("请输入正确的手机号")
            return
        }
        // No loading dialog is shown here, and the countdown starts only after the server accepts
        // the request.
        HttpManager.getInstance().post(Api.getSmsCode, hashMapOf("phone" to phone()), object : MyObserver(this) {
            override fun success(response: String) {
                startCountdown(tv_code)
            }
        })
    }

    private fun login() {
        val phone = phone()
        val code = et_code.text.toString().trim()
        if (!PhoneUtils.isValidPhone(phone)) {
            showToast("请输入正确的手机号")
            return
        }
        if (code.isEmpty()) {
            showToast("请输入验证码")
            return
        }
        showLoading()
        HttpManager.getInstance().post(Api.login, hashMapOf("phone" to phone, "code" to code, "type" to "1"), object : MyObserver(this) {
            override fun success(response: String) {
                dismissLoading()
                val user = gson.fromJson(response, UserBean::class.java).data
                // This path is for a user the server has logged in fully, so isRegister is set
                // locally before the user is saved.
                user.isRegister = true
                // The previous session is ended first; then the new user and its token are stored.
                UserManager.logout()
                UserManager.saveUserInfo(user)
                UserManager.put("token", user.token)
                // The main screen receives "type" "1", the same extra the certification center
                // passes at the end of registration.
                startActivity<MainActivity>("type" to "1")
                finish()
            }

            override fun onError(code: Int, msg: String?, response: String?) {
                super.onError(code, msg, response)
                // Only these two codes continue into registration; any other error stops after the
                // base handling.
                if (code != 100001 && code != 100002) return
                // Registration goes on from where it stopped: the sex, then (for a man) the invite
                // code or the profile.
                val user = UserInfoBean()
                user.phone = phone
                // The error body may carry the partial account. When its data is null, only the
                // phone is cached, with no id or sex.
                val who = gson.fromJson(response, LoginBean::class.java).data
                if (who != null) {
                    user.id = who.userId
                    user.sex = who.sex
                }
                UserManager.logout()
                UserManager.saveUserInfo(user)
                // Example: code 100002 always opens sex selection. Code 100001 with sex 1 and
                // isInvited false or missing opens the invite-code screen. Anything else, such as
                // sex 2, opens the profile screen.
                when {
                    code == 100002 -> startActivity<SelectSexActivity>()
                    user.sex == 1 && who?.isInvited != true -> startActivity<RegisterPleaseCodeActivity>()
                    else -> startActivity<PersionInfoActivity>()
                }
            }
        })
    }

    override fun onComplete(platform: SHARE_MEDIA, status: Int, data: Map<String, String>) {
        // The platform uid is passed under the "token" extra. loginType is 1 for WeChat and 2
        // otherwise, which for the two buttons here means QQ.
        startActivity<BindPhoneActivity>("token" to data["uid"], "loginType" to if (platform == SHARE_MEDIA.WEIXIN) 1 else 2)
    }
}
