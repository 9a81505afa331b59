/*
 * Shows the member set meals in a grid along with the user's member state, and buys the chosen
 * meal through the diamond payment flow of its parent. Tapping buy hands the meal's price to
 * confirmPayment. When the parent calls onBalanceSufficient, the same selected meal is bought and
 * the state is reloaded.
 */
package com.example.mask_talk.ui.mine.activity

import androidx.recyclerview.widget.GridLayoutManager
import app.recharge.ui.DiamondRechargeActivity
import app.ui.selector.MemberSetMealAdapter
import com.example.mask_talk.R
import com.example.mask_talk.bean.MemberSetMealBean
import com.example.mask_talk.bean.UserBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import kotlinx.android.synthetic.main.activity_mine_member.*

/**
 * 会员中心: the member set meals, bought with diamonds.
 */
class MineMemberActivity : DiamondRechargeActivity() {
    private val adapter = MemberSetMealAdapter()

    override fun initLayout() {
        setContentView(R.layout.activity_mine_member)
    }

    override fun initView() {
        setTitleText("会员中心")
        rv_set_meal.layoutManager = GridLayoutManager(this, 3)
        rv_set_meal.adapter = adapter
    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, position ->
            adapter.setSelectedIndex(position)
            // Redraws the grid so the cell marked as chosen follows the tap.
            adapter.refresh()
        }
        tv_buy.setOnClickListener {
            // Nothing happens until the meals have loaded; the chosen index decides both the price
            // here and the meal bought later.
            if (adapter.data.isNotEmpty()) confirmPayment(adapter.data[adapter.selectedIndex].buyPrice, this)
        }
    }

    override fun initData() {
        loadMemberState()
        HttpManager.getInstance().post(Api.getMemberSetMeal, hashMapOf<String, Any>(), object : MyObserver(this) {
            override fun success(response: String) {
                // The meals are appended to what the adapter already holds.
                adapter.data.addAll(gson.fromJson(response, MemberSetMealBean::class.java).data)
                adapter.refresh()
            }
        })
    }

    private fun loadMemberState() {
        HttpManager.getInstance().post(Api.getUserBasics, hashMapOf("userId" to userId), object : MyObserver(this) {
            override fun success(response: String) {
                val user = gson.fromJson(response, UserBean::class.java).data
                // An isVip of 2 counts as a member and shows the end date; any other value shows
                // 您还不是会员.
                tv_member_state.text = if (user.isVip == 2) "会员有效期至 ${user.vipEndTime}" else "您还不是会员"
            }
        })
    }

    /** The balance covers the chosen set meal: buys it. */
    override fun onBalanceSufficient(amount: Int) {
        super.onBalanceSufficient(amount)
        showLoading()
        val params = hashMapOf<String, Any>("userId" to userId, "setMealId" to adapter.data[adapter.selectedIndex].id)
        HttpManager.getInstance().post(Api.buyMember, params, object : MyObserver(this) {
            override fun success(response: String) {
                dismissLoading()
                showToast("开通成功")
                // Reloaded so the state text shows the new end date.
                loadMemberState()
            }
        })
    }
}
