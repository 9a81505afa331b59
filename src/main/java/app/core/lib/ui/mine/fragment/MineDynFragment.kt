/*
 * Lists the signed-in user's own posts from the same endpoint as HerDynFragment, with the
 * signed-in id as both userId and beUserId. It shows them with the feed's ActAdapter set to hide
 * its mine mark, and a tap on a post opens nothing.
 */
package app.core.lib.ui.mine.fragment

import android.view.View
import app.base.list.BaseListFragment
import app.feed.activity.ActAdapter
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.bean.ActBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.BaseBean
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 我的动态: the signed-in user's posts, newest first, as the feed shows them (without the "mine"
 * mark); a new post (event 10021) reloads them.
 */
class MineDynFragment : BaseListFragment<ActBean>(ActAdapter().apply { setHideMine(true) }) {
    override fun getUrl(): String = Api.Act.getUserActiveList

    override fun getParams() = hashMapOf<String, Any?>("userId" to UserManager.getUserInfo().id,
            "beUserId" to UserManager.getUserInfo().id)

    override fun parseData(response: String): List<ActBean>? =
            Gson().fromJson<BaseBean<List<ActBean>>>(response, object : TypeToken<BaseBean<List<ActBean>>>() {}.type).data

    override fun initEmptyView() = setEmptyText("你还没有发布过动态")

    override fun onItemClick(item: View, position: Int) {
    }

    override fun initView() {
    }

    override fun onEventMainThread(event: EventMessage?) {
        // A null event or any other code is ignored; refresh goes back to page 1, and any answer
        // still pending from before is dropped.
        if (event?.code == 10021) refresh()
    }
}
