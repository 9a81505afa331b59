/*
 * Submits the typed invite code for the current user and, on success, moves on to the profile
 * screen and closes. The two links open the free-code application, with sex 1, or membership
 * instead.
 */
package com.example.mask_talk.ui.pub

import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.ui.mine.activity.MineMemberActivity
import kotlinx.android.synthetic.main.activity_register_please_code.*
import org.jetbrains.anko.startActivity

/**
 * A new man registers with an invite code; without one he can apply for one for free, or become
 * a member.
 */
class RegisterPleaseCodeActivity : BaseActivity() {
    override fun initLayout() {
        setContentView(R.layout.activity_register_please_code)
    }

    override fun initView() {
        setTitleText("填写邀请码")
    }

    override fun initListener() {
        btn_submit.setOnClickListener { submit() }
        tv_free_get.setOnClickListener { startActivity<FreeGetInviteCodeActivity>("sex" to 1) }
        tv_open_vip.setOnClickListener { startActivity<MineMemberActivity>() }
    }

    private fun submit() {
        val code = et_invite_code.text.toString().trim()
        // Only emptiness is checked here; the server decides whether the code is valid.
        if (code.isEmpty()) {
            showToast("请输入邀请码")
            return
        }
        showLoading()
        HttpManager.getInstance().post(Api.useInviteCode, hashMapOf("userId" to userId, "inviteCode" to code), object : MyObserver(this) {
            override fun success(response: String) {
                dismissLoading()
                // Finishing after the profile screen starts keeps back from returning to this
                // step.
                startActivity<PersionInfoActivity>()
                finish()
            }
        })
    }
}
