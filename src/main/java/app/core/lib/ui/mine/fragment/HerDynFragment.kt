/*
 * Lists another user's posts through BaseListFragment. The profile owner's id comes from the "id"
 * argument and is sent as beUserId beside the viewer's userId. Each page is parsed from a BaseBean
 * into ActBean rows shown by DynAdapter, and taps do nothing.
 */
package app.core.lib.ui.mine.fragment

import android.view.View
import android.widget.TextView
import app.base.list.BaseListFragment
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseAdapter
import com.example.mask_talk.base.BaseViewHolder
import com.example.mask_talk.bean.ActBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.BaseBean
import com.example.mask_talk.utils.TimeUtil
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * TA的动态: the posts of the user whose id is the "id" argument, newest first.
 */
class HerDynFragment : BaseListFragment<ActBean>(DynAdapter()) {
    override fun getUrl(): String = Api.Act.getUserActiveList

    /**
     * requireArguments throws when the fragment has no arguments, and a missing "id" reads as 0.
     */
    override fun getParams() = hashMapOf<String, Any?>("userId" to UserManager.getUserInfo().id,
            "beUserId" to requireArguments().getInt("id"))

    /**
     * The anonymous TypeToken keeps the full generic type so Gson can build the List<ActBean>
     * inside data; null data ends paging.
     */
    override fun parseData(response: String): List<ActBean>? =
            Gson().fromJson<BaseBean<List<ActBean>>>(response, object : TypeToken<BaseBean<List<ActBean>>>() {}.type).data

    override fun initEmptyView() = setEmptyText("TA还没有发布过动态")

    override fun onItemClick(item: View, position: Int) {
    }

    override fun initView() {
    }

    /** A post: its text, when, and its praise and comment counts. */
    class DynAdapter : BaseAdapter<ActBean>() {
        override fun getLayoutId(position: Int) = R.layout.item_message_center

        /**
         * Reuses the message-center row: the post text fills the name slot and the counts fill the
         * content slot, e.g. 3 praises and 1 comment show "赞 3 · 评论 1".
         */
        override fun convert(holder: BaseViewHolder, item: View, bean: ActBean) {
            item.findViewById<TextView>(R.id.tv_name).text = bean.introduce
            item.findViewById<TextView>(R.id.tv_content).text = "赞 ${bean.praiseNum} · 评论 ${bean.commentNum}"
            item.findViewById<TextView>(R.id.tv_time).text = TimeUtil.formatTime(bean.addTime)
        }
    }
}
