/*
 * When the screen's data loads, fetches the current user's basic data, saves it as the cached
 * user, and shows the real-person and goddess states from it. In the registration flow (extra
 * "type" 1), back stores the token and opens the main screen as a new task instead of leaving
 * normally.
 */
package com.example.mask_talk.ui.pub

import android.content.Intent
import android.view.View
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.bean.UserBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.ui.main.MainActivity
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_certification_center.*

/**
 * 认证中心: the user's real-person state and, for women, the goddess state, with how to apply.
 * At the end of registration ("type" 1) back goes on to the main screen, signed in.
 */
class CertifacationCenterActivity : BaseActivity() {
    // Read lazily from the intent; when the extra is absent the value is 0, and back behaves
    // normally.
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun initLayout() {
        setContentView(R.layout.activity_certification_center)
    }

    override fun initView() {
        setTitleText("认证中心")
    }

    override fun initData() {
        showLoading()
        HttpManager.getInstance().post(Api.getUserBasics, hashMapOf("userId" to userId), object : MyObserver(this) {
            override fun success(response: String) {
                dismissLoading()
                val user = Gson().fromJson(response, UserBean::class.java).data
                // isRegister is copied from the cached user before the fetched user replaces it,
                // so the local value survives the save.
                user.isRegister = UserManager.getUserInfo().isRegister
                UserManager.saveUserInfo(user)
                // Only authType 2 shows as certified, as does only isGoddess 2 below; any other
                // value shows as not certified.
                tv_real_state.text = if (user.authType == 2) "已认证" else "未认证"
                ll_goddess.visibility = if (user.sex == 2) View.VISIBLE else View.GONE
                tv_goddess_state.text = if (user.isGoddess == 2) "已认证" else "未认证"
            }
        })
    }

    override fun onBackPressed() {
        // Outside registration the default back runs. In registration the default is skipped, so
        // this screen stays until the new task clears it.
        if (type != 1) return super.onBackPressed()
        // The token is stored under its own key before the main screen opens, as login does after
        // a successful code login.
        UserManager.put("token", UserManager.getUserInfo().token)
        startActivity(Intent(this, MainActivity::class.java).putExtra("type", "1")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }
}
