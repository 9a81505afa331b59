/*
 * Shows a user's album as a three-column grid, with a sort mode that reorders it locally and then
 * saves it. The album is loaded once, from initView. It is fetched for the user in the "id"
 * argument as seen by the current user, replaces the adapter's list, and ends with an EventBus
 * message about whether photos exist. Sort mode is a flag that callers switch through setSorting.
 * While the flag is set, taps reorder the photos, and submitSort sends the order currently shown.
 */
package com.example.mask_talk.ui.mine.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.client.core.common.ui.adapter.PhotoAdapter
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseFragment
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.bean.PersionMainBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.utils.user.UserManager
import com.google.gson.Gson
import common.lib.core.util.ToastUtils
import org.greenrobot.eventbus.EventBus

/**
 * The album of the user whose id is the "id" argument. Once loaded it posts event 10008 with arg1 1
 * for one's own empty album, 0 for another's empty album, 2 when there are photos. While sorting, a
 * tapped photo moves to the front; submitSort saves the order.
 */
class MineAlbumFragment : BaseFragment() {
    private val adapter = PhotoAdapter()
    private var sorting = false
    /**
     * Lazy, so the arguments are read only on first use. requireArguments throws if the fragment
     * has no arguments, and a missing "id" reads as 0.
     */
    private val albumUserId by lazy { requireArguments().getInt("id") }

    override fun getLayoutId() = R.layout.fragment_base_list

    override fun initView() {
        val list = findView(R.id.rv_list) as RecyclerView
        list.layoutManager = GridLayoutManager(mContext, 3)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, position ->
            if (sorting && position > 0) {
                adapter.data.add(0, adapter.data.removeAt(position))
                adapter.refresh()
            }
        }
        load()
    }

    fun isSorting() = sorting

    fun setSorting(sorting: Boolean) {
        this.sorting = sorting
    }

    /** Saves the album's order as shown. */
    fun submitSort() {
        // The current user's id is sent, not the album owner's. The order goes as ids joined by
        // commas in display order, e.g. photos with ids 7, 3 and 9 give "7,3,9".
        val params = hashMapOf<String, Any?>("userId" to UserManager.getUserInfo().id,
                "ids" to adapter.data.joinToString(",") { it.id.toString() })
        HttpManager.getInstance().post(Api.sortAlbum, params, object : MyObserver(mContext) {
            override fun success(response: String) {
                ToastUtils.with(mContext).show("排序已保存")
            }
        })
    }

    private fun load() {
        val params = hashMapOf<String, Any?>("userId" to UserManager.getUserInfo().id, "beUserId" to albumUserId)
        HttpManager.getInstance().post(Api.getUserAlbum, params, object : MyObserver(mContext) {
            override fun success(response: String) {
                // The list is cleared before adding, so a reload replaces the photos rather than
                // appending to them.
                adapter.data.clear()
                adapter.data.addAll(Gson().fromJson(response, AlbumAnswer::class.java).data)
                adapter.refresh()
                val own = albumUserId == UserManager.getUserInfo().id
                EventBus.getDefault().post(EventMessage(10008).apply {
                    // Photos take precedence: a non-empty album reports 2 whoever owns it, and
                    // only an empty album tells one's own (1) from another's (0).
                    arg1 = if (adapter.data.isNotEmpty()) 2 else if (own) 1 else 0
                })
            }
        })
    }

    /**
     * Only the response's data list is mapped, so Gson skips any other fields of the answer.
     */
    private class AlbumAnswer(val data: List<PersionMainBean.UserAlbumListBean>)
}
