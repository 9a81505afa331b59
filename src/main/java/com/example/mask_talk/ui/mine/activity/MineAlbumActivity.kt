/*
 * Hosts MineAlbumFragment for the album whose id arrives in the intent, passing that id to the
 * fragment through its arguments bundle. The right title label toggles the fragment's sorting mode
 * and submits the new order when sorting ends. That label is hidden unless userId matches the
 * album id. Event code 10008 received in onEventMainThread switches between the empty-state hint
 * with a disabled label and a hidden hint with the label enabled.
 */
package com.example.mask_talk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.mask_talk.ui.mine.fragment.MineAlbumFragment
import com.example.mask_talk.R
import com.example.mask_talk.base.BaseActivity
import com.example.mask_talk.base.EventMessage
import com.example.mask_talk.utils.user.UserManager

class MineAlbumActivity : BaseActivity() {

    /**
     * Read lazily from the intent on first use in initView, and -1 when no extra is found.
     */
    private val id: Int by lazy {
        intent.getIntExtra("id", intent.getIntExtra("", -1))
    }

    private val mineAlbumFragment: MineAlbumFragment by lazy {
        MineAlbumFragment()
    }

    override fun initLayout() {
        setContentView(R.layout.activity_mine_album)
    }

    override fun initView() {
        setTitleText("相册")
        tv_Right.text = "排序"
        // The sort label stays dimmed and disabled until a 10008 event reports that photos exist.
        setRightEnabled(false)
        val bundle = Bundle()
        bundle.putInt("id", id)
        mineAlbumFragment.arguments = bundle
        // The arguments are set before the fragment is added, so it can read the album id when it
        // starts.
        addFragment(mineAlbumFragment!!, R.id.fl_content)

        // The comparison is between strings, so id 42 matches only a userId of "42".
        if (userId != id.toString()) {
            tv_Right.visibility = View.GONE
        }
    }

    /**
     * A disabled label is drawn at half opacity and ignores clicks.
     */
    fun setRightEnabled(enabled: Boolean) {
        if (enabled) {
            tv_Right.alpha = 1f
            tv_Right.isEnabled = true
        } else {
            tv_Right.alpha = 0.5f
            tv_Right.isEnabled = false
        }
    }

    override fun initListener() {
        // The first tap turns sorting on and the label becomes 确认. The next tap turns it off, and
        // the label returns to 排序. The check below reads the label just set, so submitSort runs
        // only when leaving sorting mode.
        tv_Right.setOnClickListener {
            mineAlbumFragment!!.setSorting(!mineAlbumFragment!!.isSorting())
            if (mineAlbumFragment!!.isSorting()) {
                tv_Right.text = "确认"
            } else {
                tv_Right.text = "排序"
            }
            if (tv_Right.text.toString().trim() == "排序") {
                mineAlbumFragment!!.submitSort()
            }
        }
    }

    override fun onEventMainThread(eventMessage: EventMessage?) {
        super.onEventMainThread(eventMessage)
        // The !! operator throws if a null message arrives.
        when (eventMessage!!.getCode()) {
            // album empty-state event
            10008 -> {
                // On the logged-in user's own album, an arg1 of 1 shows the empty hint. On any
                // other album, an arg1 of 0 shows it. Any other value hides the hint and enables
                // sorting.
                if (id == UserManager.getUserInfo().id) {
                    if (eventMessage.getArg1() == 1)
                    {
                        findViewById<RelativeLayout>(R.id.rl_none_hint).visibility = View.VISIBLE
                        setRightEnabled(false)
                        if (userId != id.toString()) {
                            findViewById<TextView>(R.id.tv_hinttext).text = "您还未上传过个人照片"
                        }
                    } else {
                        setRightEnabled(true)
                        findViewById<RelativeLayout>(R.id.rl_none_hint).visibility = View.GONE
                    }
                } else if (eventMessage.getArg1() == 0) {
                    findViewById<RelativeLayout>(R.id.rl_none_hint).visibility = View.VISIBLE
                    setRightEnabled(false)
                    // The hint text is changed only when userId differs from the album id.
                    if (userId != id.toString()) {
                        findViewById<TextView>(R.id.tv_hinttext).text = "TA还没有上传过照片"
                    }
                } else {
                    setRightEnabled(true)
                    findViewById<RelativeLayout>(R.id.rl_none_hint).visibility = View.GONE
                }
            }
        }
    }
}
