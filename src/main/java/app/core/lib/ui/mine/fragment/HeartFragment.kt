package app.core.lib.ui.mine.fragment

import android.view.View
import app.base.list.BaseListFragment
import app.core.lib.ui.mine.adapter.HeartAdapter
import com.example.mask_talk.bean.HeartBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.ui.mine.activity.MineMainActivity
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson

/**
 * 心动: the users the signed-in user likes. The black and visitor lists show their users the same way.
 * A tap opens the user's profile.
 */
open class HeartFragment : BaseListFragment<HeartBean.DataBean>(HeartAdapter()) {
    override fun getUrl(): String = Api.heartBeatList

    override fun getParams() = hashMapOf<String, Any?>("userId" to UserManager.getUserInfo().id)

    override fun parseData(response: String): List<HeartBean.DataBean>? = Gson().fromJson(response, HeartBean::class.java).data

    override fun onItemClick(item: View, position: Int) {
        val user = adapter.data[position]
        MineMainActivity.companion.open(user.userId, user.sex, mContext)
    }

    override fun initView() {
    }
}
