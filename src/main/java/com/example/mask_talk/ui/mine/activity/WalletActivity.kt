/*
 * Shows the user's diamond balance, fetched from the user-basics endpoint when the data is set up,
 * and opens the recharge flow inherited from DiamondRechargeActivity from the recharge button.
 */
package com.example.mask_talk.ui.mine.activity

import app.recharge.ui.DiamondRechargeActivity
import com.example.mask_talk.R
import com.example.mask_talk.bean.UserBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import kotlinx.android.synthetic.main.activity_wallet.*

/**
 * 钱包: the user's diamonds, and recharging them.
 */
class WalletActivity : DiamondRechargeActivity() {
    override fun initLayout() {
        setContentView(R.layout.activity_wallet)
    }

    override fun initView() {
        setTitleText("钱包")
    }

    override fun initListener() {
        // startRecharge is inherited, because this screen extends the recharge base activity
        // rather than BaseActivity.
        tv_recharge.setOnClickListener { startRecharge(this) }
    }

    override fun initData() {
        showLoading()
        HttpManager.getInstance().post(Api.getUserBasics, hashMapOf("userId" to userId), object : MyObserver(this) {
            override fun success(response: String) {
                dismissLoading()
                // The balance is read from the data object of the parsed response and shown as
                // plain number text.
                tv_balance.text = gson.fromJson(response, UserBean::class.java).data.balance.toString()
            }
        })
    }
}
