/*
 * Hosts seven fragments in one container; they are created lazily and kept once added. showTab
 * maps the four bottom tabs onto them, and the message tab's four sub-tabs map to pages 2 to 5.
 * showPage hides the current fragment and shows or adds the next, so each keeps its state between
 * switches. On start it connects IM and, with location permission, takes one fix that updates the
 * shared coordinates and city and reloads the home list. Events from the bus change the city
 * label, share the app, or sign out.
 */
package com.example.mask_talk.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.mine.fragment.MineFragment
import app.ui.ActListFragment
import app.ui.conversation.ConversationListPageFragment
import app.ui.conversation.InteractionFragment
import app.ui.conversation.NoticeFragment
import app.ui.conversation.RewardRecordFragment
import com.amap.api.location.AMapLocationClient
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.ui.main.fragment.SearchListFragment
import com.example.mask_talk.ui.pub.LoginActivity
import com.example.mask_talk.utils.user.UserManager
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import io.rong.imkit.RongIM
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity

/**
 * The main screen: the home list, the activities feed, the messages (chats, interactions, notices,
 * rewards) and the mine tab. It also shares the app when asked (10018) and returns to login when
 * the account is signed in elsewhere (10022).
 */
class MainActivity : BaseActivity() {
    private val home by lazy { SearchListFragment() }
    /**
     * Indexes: 0 home, 1 activities, 2 to 5 the message sub-pages, 6 mine.
     */
    private val pages: List<Fragment> by lazy {
        listOf(home, ActListFragment(), ConversationListPageFragment(), InteractionFragment(), NoticeFragment(),
            RewardRecordFragment(), MineFragment())
    }
    /**
     * The fragment now on screen, null before the first showPage; it is hidden on the next switch.
     */
    private var shown: Fragment? = null

    override fun initLayout() {
        setContentView(R.layout.activity_main)
    }

    override fun initView() {
        // An empty city name, as before any fix, shows 全国.
        tv_home_city.text = if (MyApplication.cityName.isEmpty()) "全国" else MyApplication.cityName
        showTab(0)
    }

    /** Connects the signed-in user's IM, and with the permission locates the device once for the lists. */
    override fun initData() {
        MyApplication.getInstance().connectRongIM()
        val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        // Without the permission no fix is requested, and the lists use whatever location
        // MyApplication already holds.
        if (permission != PackageManager.PERMISSION_GRANTED) return
        val client = AMapLocationClient(this)
        client.setLocationListener { location ->
            client.onDestroy() // one fix: the client keeps no request running and holds no screen
            // A non-zero error code means no position, and the stored location is left as it was.
            if (location.errorCode != 0) return@setLocationListener
            MyApplication.latitude = location.latitude
            MyApplication.longitude = location.longitude
            MyApplication.cityName = location.city
            MyApplication.address = location.province
            // The home list's request reads MyApplication's coordinates, so it is reloaded after
            // they change.
            home.reload()
        }
        client.startLocation()
    }

    override fun initListener() {
        listOf(tv_tab_home, tv_tab_act, tv_tab_msg, tv_tab_mine).forEachIndexed { tab, view ->
            view.setOnClickListener { showTab(tab) }
        }
        // Sub-tab i opens page 2 + i, so chat is page 2 and reward is page 5.
        listOf(tv_msg_chat, tv_msg_interaction, tv_msg_notice, tv_msg_reward).forEachIndexed { index, view ->
            view.setOnClickListener { showPage(2 + index, view) }
        }
        tv_home_city.setOnClickListener { startActivity<CityAactivity>("currentName" to tv_home_city.text.toString()) }
        iv_home_search.setOnClickListener {
            // Searches the opposite sex by default: a user of sex 1 searches sex 2, and anyone
            // else searches sex 1.
            startActivity<SearchStartActivity>("nowSex" to if (UserManager.getUserInfo().sex == 1) 2 else 1, "isNearby" to 0)
        }
    }

    /** Tab 0 home, 1 feed, 2 messages, 3 mine. */
    fun showTab(tab: Int) {
        listOf(tv_tab_home, tv_tab_act, tv_tab_msg, tv_tab_mine).forEachIndexed { index, view -> mark(view, index == tab) }
        ll_home_bar.visibility = if (tab == 0) View.VISIBLE else View.GONE
        ll_msg_tabs.visibility = if (tab == 2) View.VISIBLE else View.GONE
        when (tab) {
            0 -> showPage(0, null)
            1 -> showPage(1, null)
            // Entering the messages tab always starts on the chat sub-page and marks it.
            2 -> showPage(2, tv_msg_chat)
            else -> showPage(6, null)
        }
    }

    private fun showPage(page: Int, msgTab: TextView?) {
        if (msgTab != null) {
            listOf(tv_msg_chat, tv_msg_interaction, tv_msg_notice, tv_msg_reward).forEach { mark(it, it == msgTab) }
        }
        val fragment = pages[page]
        val transaction = supportFragmentManager.beginTransaction()
        shown?.let { transaction.hide(it) }
        // Each fragment is added only once, which keeps a single instance of it in the container.
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.fl_main, fragment)
        // Committed at once, so isAdded is already true on the next switch; the state-loss variant
        // lets the commit run even after state is saved.
        transaction.commitNowAllowingStateLoss()
        shown = fragment
    }

    private fun mark(view: TextView, selected: Boolean) {
        view.setTextColor(ContextCompat.getColor(this, if (selected) R.color.colorAccent else R.color.colorNormalText2))
    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        when (event?.code) {
            10006 -> tv_home_city.text = event.message
            10018 -> ShareAction(this).setPlatform(
                when (event.arg1) {
                    1 -> SHARE_MEDIA.WEIXIN
                    2 -> SHARE_MEDIA.WEIXIN_CIRCLE
                    3 -> SHARE_MEDIA.QQ
                    else -> SHARE_MEDIA.SINA
                }
            ).withText(getString(R.string.share_text)).share()
            10022 -> {
                showToast("您的账号已在其他设备登录")
                // The local and IM sign-outs come before the login screen opens, so it opens with
                // no session left; finish removes this screen from the back stack.
                UserManager.logout()
                RongIM.getInstance().logout()
                startActivity<LoginActivity>()
                finish()
            }
        }
    }
}
