package app.core.lib.ui.mine.fragment

import com.example.mask_talk.netUtls.Api

/**
 * 历史访客: who visited the signed-in user's profile, latest first.
 */
class HistoryFriendFragment : HeartFragment() {
    override fun getUrl(): String = Api.visitorList

    override fun initEmptyView() = setEmptyText("还没有人看过你")
}
