package app.core.lib.ui.mine.fragment

import com.example.mask_talk.netUtls.Api

/**
 * 黑名单: the users the signed-in user has blacked.
 */
class BlackFragment : HeartFragment() {
    override fun getUrl(): String = Api.blackList

    override fun initEmptyView() = setEmptyText("黑名单为空")
}
