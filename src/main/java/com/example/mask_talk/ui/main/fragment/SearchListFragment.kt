package com.example.mask_talk.ui.main.fragment

import android.view.View
import android.widget.TextView
import app.base.list.BaseListFragment
import app.helper.CommonUtils
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseAdapter
import com.example.mask_talk.base.BaseViewHolder
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.bean.MainUserBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.ui.mine.activity.MineMainActivity
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson

/**
 * The users of the home tab and of a search: the sex nowSex (-1: the signed-in user's opposite),
 * nearest first when isNearby is 1, narrowed by the condition (nickname or career), the province
 * and city ids ("" for any), the types (state 2: only goddesses, certified, members) and the age
 * range ("min-max", "null" for an open side; "" for any). Set them, then reload(). A tap opens the
 * user's profile with the distance.
 */
class SearchListFragment : BaseListFragment<MainUserBean.DataBean>(UserAdapter()) {
    var nowSex = -1
    var isNearby = -1
    var condition: String? = ""
    var provinceId = ""
    var cityId = ""
    var typeOneState = 1
    var typeTwoState = 1
    var typeThreeState = 1
    var ageRange = ""

    override fun getUrl(): String = Api.getUserList

    override fun getParams() = hashMapOf<String, Any?>("userId" to UserManager.getUserInfo().id,
            "sex" to nowSex, "isNearby" to isNearby, "condition" to condition, "provinceId" to provinceId,
            "cityId" to cityId, "typeOneState" to typeOneState, "typeTwoState" to typeTwoState,
            "typeThreeState" to typeThreeState, "ageRange" to ageRange,
            "nowLat" to MyApplication.latitude, "nowLon" to MyApplication.longitude)

    override fun parseData(response: String): List<MainUserBean.DataBean>? = Gson().fromJson(response, MainUserBean::class.java).data

    override fun initEmptyView() = setEmptyText("没有找到符合条件的用户")

    override fun onItemClick(item: View, position: Int) {
        val user = adapter.data[position]
        MineMainActivity.companion.openWithDistance(user.distance, user.id, user.sex, mContext)
    }

    override fun initView() {
    }

    fun reload() = refresh()

    /** A city chosen in the city list (10006) lists that city's users. */
    override fun onEventMainThread(event: EventMessage) {
        if (event.code == 10006) {
            cityId = event.arg1.toString()
            reload()
        }
    }

    /** A user: nickname, age, career and city, and how far away. */
    class UserAdapter : BaseAdapter<MainUserBean.DataBean>() {
        override fun getLayoutId(position: Int) = R.layout.item_message_center

        override fun convert(holder: BaseViewHolder, item: View, bean: MainUserBean.DataBean) {
            item.findViewById<TextView>(R.id.tv_name).text = bean.nickname
            item.findViewById<TextView>(R.id.tv_content).text = "${bean.ageStr} · ${bean.occupationTwoName} · ${bean.cityName}"
            item.findViewById<TextView>(R.id.tv_time).text = CommonUtils.formatDistance(bean.distance)
        }
    }
}
