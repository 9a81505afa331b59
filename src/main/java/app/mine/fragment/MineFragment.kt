/*
 * Shows the signed-in user's profile page and wires its actions. It draws name, avatar,
 * sex-specific rows and two on/off switches from a cached user, and its click handlers open other
 * screens or show confirm dialogs. Server calls through HttpManager reload the user, fetch invite
 * data, reset the burn-after-reading photos and switch the paid-chat and activity-display options.
 * A successful option call changes the cached user, saves it through UserManager and updates the
 * matching view. Only one dialog is tracked at a time, and dialog buttons dismiss whichever one
 * was stored last.
 */
package app.mine.fragment

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.mask_talk.R
import com.example.mask_talk.base.BaseWebActivity
import com.example.mask_talk.base.MyApplication
import com.example.mask_talk.bean.NewhandNInviteBean
import com.example.mask_talk.bean.UserBean
import com.example.mask_talk.bean.UserInfoBean
import com.example.mask_talk.netUtls.Api
import com.example.mask_talk.netUtls.HttpManager
import com.example.mask_talk.netUtls.MyObserver
import com.example.mask_talk.ui.mine.activity.HeartBeatActivity
import com.example.mask_talk.ui.mine.activity.MineAlbumActivity
import com.example.mask_talk.ui.mine.activity.MineDynActivity
import com.example.mask_talk.ui.mine.activity.MineMainActivity
import com.example.mask_talk.ui.mine.activity.MineMemberActivity
import com.example.mask_talk.ui.mine.activity.WalletActivity
import com.example.mask_talk.ui.mine.activity.setting.SettingActivity
import com.example.mask_talk.ui.pub.CertifacationCenterActivity
import com.google.gson.Gson
import com.jxccp.im.chat.common.entity.JXCustomerConfig
import com.jxccp.im.chat.manager.JXImManager
import com.jxccp.ui.view.JXInitActivity

import com.example.mask_talk.base.BaseFragment
import com.example.mask_talk.base.EventMessage
import app.helper.CommonDialogs
import com.example.mask_talk.utils.image.ImageLoader
import com.example.mask_talk.utils.user.UserManager

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import java.util.HashMap

/**
 * mContext, showLoading, dismissLoading and showToast come from BaseFragment. Every view lookup
 * goes through requireView, so these methods may run only while the fragment's view exists.
 */
class MineFragment : BaseFragment() {
    /**
     * Holds the dialog most recently passed to setDialog. Each button handler dismisses through
     * getDialog()!!, so it closes the dialog stored at click time, not necessarily the one that
     * owns the button.
     */
    private var dialog: Dialog? = null
    /**
     * Cached copy that bindUserInfo and the click handlers read. It is reloaded from UserManager
     * in onResume and set to each server copy fetched, so saving a new user elsewhere does not
     * change it by itself.
     */
    private var userInfo = UserManager.getUserInfo()

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Listeners are bound first, and then the user and invite requests start without waiting for
     * each other. The customer-service config copies fields of the stored user as they are now, so
     * later profile changes reach it only when initView runs again.
     */
    override fun initView() {
        bindClickListeners()
        fetchUserBasics(UserManager.getUserInfo().id.toString())
        requestInviteCode(UserManager.getUserInfo().id.toString())
        //在线客服 SDK 初始化
        JXImManager.getInstance().init(MyApplication.getInstance(), "YOUR_JX_APP_KEY");
        JXImManager.getInstance().setDebugMode(false)
        val config = JXCustomerConfig()
        config.name= UserManager.getUserInfo().nickname //昵称
        config.city=MyApplication.locationStatus //城市
        config.address=MyApplication.locationStatus //地址
        config.phone=UserManager.getUserInfo().phone //电话
        config.sex=UserManager.getUserInfo().sex //性别
        config.province=MyApplication.address //省份
        config.cid=UserManager.getUserInfo().id.toString() //uid
        JXImManager.Config.getInstance().customerConfig=config
    }

    /**
     * Asks the server to restore burn-after-reading photos for the stored user id. On success it
     * only hides the loader and shows a toast; no local field or view changes.
     */
    fun resetOptions() {
        showLoading()
        val map = HashMap<String, Any>()
        map.put("userId", UserManager.getUserInfo().id)
        HttpManager.getInstance().post(Api.resetOpt, map, object : MyObserver(mContext) {
            override fun success(data: String?) {
                dismissLoading()
                showToast("设置成功")
            }
        })
    }

    /**
     * Returns the fragment's cached copy, not UserManager's. Handlers that call it see the state
     * as of the last onResume, the last fetch or the last local option change.
     */
    fun getUserInfo(): UserInfoBean {
        return userInfo
    }

    /**
     * Redraws the header, the sex-specific rows and both switches from getUserInfo(). It is called
     * from onResume and after each fetched user.
     */
    private fun bindUserInfo() {
        val userInfo = getUserInfo()
        val avatar = userInfo.avatar
        loadAvatars(avatar)//加载头像
        requireView().findViewById<TextView>(R.id.tv_name).setText(userInfo.nickname)//昵称
        val icMineMan = mContext.getResources().getDrawable(R.mipmap.boy)
        val icMineGirl = mContext.getResources().getDrawable(R.mipmap.girl)
        // Only sex == 1 takes the male branch. Any other value, including 0, takes the female
        // branch.
        if (userInfo.sex == 1) {//1男2女
            requireView().findViewById<LinearLayout>(R.id.ll_phone_money).visibility = (View.GONE)//隐藏打电话
            requireView().findViewById<View>(R.id.view_line_money).visibility = (View.GONE)//隐藏横线
            requireView().findViewById<TextView>(R.id.tv_member).visibility = (View.VISIBLE)//显示开通会员
            requireView().findViewById<TextView>(R.id.tv_name)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, icMineMan, null)//设置图标为男
            // For male users the prompt "马上认证" shows only when authType is 1. Every other
            // authType, such as 0 or 2, shows "已认证".
            requireView().findViewById<TextView>(R.id.tv_cer).setText(
                if (userInfo.authType == 1) "马上认证" else "已认证"
            )
        } else {//女性用户
            requireView().findViewById<LinearLayout>(R.id.ll_phone_money).visibility = (View.VISIBLE)//显示打电话
            requireView().findViewById<View>(R.id.view_line_money).visibility = (View.VISIBLE)//显示横线
            requireView().findViewById<TextView>(R.id.tv_member).visibility = (View.GONE)//隐藏开通会员
            requireView().findViewById<TextView>(R.id.tv_name)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, icMineGirl, null)//设置图标为女
            // Female users count as certified only when both authType and isGoddess are 2. For
            // example, authType 2 with isGoddess 1 still shows "马上认证".
            requireView().findViewById<TextView>(R.id.tv_cer).setText(
                if (userInfo.authType == 2 && userInfo.isGoddess == 2) "已认证" else "马上认证"
            )
        }
        // A switch is drawn as on only for the value 2. Any other value, such as 1 or 0, draws it
        // as off. setPayStatus and setActiveStatus keep the same rule.
        requireView().findViewById<ImageView>(R.id.iv_talk).isSelected = userInfo.isPay == 2//语聊是否开启
        requireView().findViewById<ImageView>(R.id.iv_act).isSelected = userInfo.isActive == 2//活动是否开启
    }

    /**
     * Reloads from UserManager so that changes saved while another screen was in front, such as a
     * fetched user, appear when the page returns.
     */
    override fun onResume() {
        super.onResume()
        userInfo = UserManager.getUserInfo()
        bindUserInfo()
    }

    fun bindClickListeners() {
        //个人信息
        requireView().findViewById<RelativeLayout>(R.id.rl_persion)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //跳转个人首页
                    mContext.startActivity<MineMainActivity>(
                        "type" to 1,
                        "userId" to getUserInfo().id
                    )
                }
            })
        //在线客服
        requireView().findViewById<LinearLayout>(R.id.ll_kf).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the customer-service chat with a title extra. It depends on the SDK init
                // and customer config done in initView.
                val intent = Intent(mContext, JXInitActivity::class.java)
                intent.putExtra("EXTRA_CHAT_TITLE_KEY", "业务咨询");
                startActivity(intent)

            }
        })
        //跳转相册
        requireView().findViewById<TextView>(R.id.tv_album).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<MineAlbumActivity>("id" to getUserInfo().id)
            }
        })
        //跳转动态
        requireView().findViewById<LinearLayout>(R.id.ll_dyn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<MineDynActivity>()
            }
        })
        //钱包
        requireView().findViewById<TextView>(R.id.tv_wallet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<WalletActivity>()
            }
        })
        //心动页面
        requireView().findViewById<TextView>(R.id.tv_heart_beat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<HeartBeatActivity>()
            }
        })
        //vip专享
        requireView().findViewById<TextView>(R.id.tv_member).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<MineMemberActivity>()
            }
        })
        //认证中心
        requireView().findViewById<LinearLayout>(R.id.ll_cer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<CertifacationCenterActivity>()
            }
        })
        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).setOnRefreshListener(object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // The refresh spinner is cleared right after the request starts, not when the
                // response arrives. The redraw happens later, in fetchUserBasics' success
                // callback.
                fetchUserBasics(UserManager.getUserInfo().id.toString())
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout).isRefreshing = false
            }
        })
        //查看后删除
        requireView().findViewById<LinearLayout>(R.id.ll_read_del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The confirm dialog is stored so its button can dismiss it after starting
                // resetOptions.
                setDialog(
                    CommonDialogs.showConfirmDialog(
                        mContext,
                        "恢复阅后即焚照片？\n（已经看过的用户可以再次查看）",
                        "确认",
                        object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                resetOptions()
                                getDialog()!!.dismiss()
                            }
                        })
                )
            }
        })
        //语聊设置
        requireView().findViewById<LinearLayout>(R.id.ll_phone_money)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The paid state is read from UserManager's stored user, while the goddess
                    // check below reads the cached copy. After a successful setPayStatus both
                    // agree, because it saves the mutated cached copy. A value of 2 means paid
                    // mode is on, so confirming sends optType 2 with an empty amount to switch it
                    // off.
                    if (UserManager.getUserInfo().isPay == 2) {//变为免费
                        setDialog(
                            CommonDialogs.showConfirmDialog(mContext,"您确定要将相册设置为免费相册吗？","确认",object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    setPayStatus(2, "")
                                    getDialog()!!.dismiss()
                                }
                            })
                        )
                    } else {//是否认证女神
                        // Turning paid mode on requires isGoddess == 2. Any other value shows a
                        // dialog whose button opens the certification center instead, and the
                        // return skips the paid-mode dialog.
                        if (getUserInfo().isGoddess != 2) {
                            setDialog(
                                CommonDialogs.showConfirmDialog(mContext,
                                    "您还没有通过女神认证，暂无法开启此功能。","确认",object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        mContext.startActivity<CertifacationCenterActivity>()
                                        getDialog()!!.dismiss()
                                    }
                                    })
                            )
                            return
                        }
                        setDialog(
                            CommonDialogs.showConfirmDialog(mContext,
                                "将您的相册设置为收费相册。\n非会员男士用户需要付费才能查看，\n会员男士用户可以免费查看。","继续",object : View.OnClickListener{
                                    override fun onClick(v: View?) {
                                        // The dialog is dismissed before showMoneyPhoneDialog
                                        // because that call replaces the stored dialog. Dismissing
                                        // afterwards would close the new amount dialog instead of
                                        // this one.
                                        getDialog()!!.dismiss()
                                        showMoneyPhoneDialog()
                                    }
                                })
                        )
                    }
                }
            })
        //活动展示
        requireView().findViewById<LinearLayout>(R.id.ll_act_show)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The message and the optType are both chosen from the cached isActive. For
                    // isActive 1 the text says activities stay visible after ending and optType 1
                    // is sent, which on success makes isActive 2. For isActive 2 the text says the
                    // opposite, optType 2 is sent and isActive becomes 1.
                    val showStr = if (getUserInfo().isActive == 1)
                        "您发起的活动，结束后仍向其他\n用户展示。" else
                        "您发起的活动，结束后将不向其他\n用户展示。"
                    setDialog(
                        CommonDialogs.showConfirmDialog(mContext, showStr,
                            "确认", object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    setActiveStatus(
                                        if (getUserInfo().isActive == 1)
                                            1
                                        else
                                            2
                                    )
                                    getDialog()!!.dismiss()
                                }

                            })
                    )
                }
            })
        //分享弹窗
        requireView().findViewById<LinearLayout>(R.id.ll_share)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showShareDialog()
                }
            })
        //跳转设置
        requireView().findViewById<LinearLayout>(R.id.ll_setting)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mContext.startActivity<SettingActivity>()
                }
            })
    }

    //输入收费数额后开启收费
    private fun showMoneyPhoneDialog() {
        // The new dialog is stored first so the close button and the background tap, which both
        // dismiss through getDialog, reach this dialog.
        val dialog = CommonDialogs.createDialog(mContext, R.layout.dialog_money_phone)
        setDialog(dialog)
        val dialogView = CommonDialogs.getDialogView(dialog!!)
        dialogView.findViewById<ImageView>(R.id.iv_close_money_phone)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getDialog()!!.dismiss()
                }
            })
        dialogView.findViewById<RelativeLayout>(R.id.ll_main_money_phone)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getDialog()!!.dismiss()
                }
            })
        dialogView.findViewById<TextView>(R.id.tv_ok_money_phone)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The amount is kept as raw text and sent unparsed. Empty input and the exact
                    // text "0" are refused with a toast and the dialog stays open. Other text,
                    // such as "00", is passed through as typed.
                    val num = dialogView.findViewById<EditText>(R.id.et_zx_num).text.toString()
                    if (num.isEmpty()) {
                        showToast("请输入数量")
                        return
                    }
                    if (num == "0") {
                        showToast("数量不能为0")
                        return
                    }
                    // optType 1 turns paid mode on with the entered amount. On success isPay
                    // becomes 2 and the talk switch is drawn as on.
                    setPayStatus(1, num)
                    getDialog()!!.dismiss()
                }

            })
    }

    /**
     * Each platform row posts the same EventMessage code with its own index: 1 for the first
     * WeChat row, 2 for the second, 3 for QQ and 4 for the last row. Then it closes the dialog,
     * leaving the sharing itself to whatever subscribes on EventBus.
     */
    fun showShareDialog() {
        val dialog = CommonDialogs.createDialog(mContext, R.layout.dialog_share)
        setDialog(dialog)
        val dialogView = CommonDialogs.getDialogView(dialog!!)
        dialogView.findViewById<TextView>(R.id.tv_item_right_share)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getDialog()!!.dismiss()
                }
            })
        dialogView.findViewById<View>(R.id.view_close_share)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    getDialog()!!.dismiss()
                }
            })
        dialogView.findViewById<LinearLayout>(R.id.ll_wechat)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EventBus.getDefault().post(EventMessage(10018, 1))
                    getDialog()!!.dismiss()
                }
            })
        dialogView.findViewById<LinearLayout>(R.id.ll_wechat_q)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EventBus.getDefault().post(EventMessage(10018, 2))
                    getDialog()!!.dismiss()
                }
            })
        dialogView.findViewById<LinearLayout>(R.id.ll_qq_share)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EventBus.getDefault().post(EventMessage(10018, 3))
                    getDialog()!!.dismiss()
                }
            })
        dialogView.findViewById<LinearLayout>(R.id.ll_webo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EventBus.getDefault().post(EventMessage(10018, 4))
                    getDialog()!!.dismiss()
                }
            })
    }

    /**
     * Loads the same avatar URL into the round head view and into the background image. The
     * background uses the ImageLoader overload that takes an extra argument, here 0.
     */
    fun loadAvatars(avatar: String?) {
        ImageLoader.load(
            mContext,
            avatar,
            requireView().findViewById<ImageView>(R.id.iv_head)
        )
        ImageLoader.load(
            mContext,
            avatar,
            requireView().findViewById<ImageView>(R.id.iv_back_bg),
            0
        )
    }

    /**
     * Setter and getter for the shared dialog slot. Every dialog shown by this page passes through
     * setDialog so that its buttons can find it.
     */
    fun setDialog(dialog: Dialog?) {
        this.dialog = dialog
    }

    fun getDialog(): Dialog? {
        return dialog
    }
    /**
     * Each call replaces all four listeners, so the copy button and the two web pages always use
     * the most recently fetched bean. The retry row is wired only here, after a successful
     * response.
     */
    private fun bindInviteCode(bean:NewhandNInviteBean) {
        requireView().findViewById<TextView>(R.id.tv_invitecode).setText(bean.data.inviteCode)
        requireView().findViewById<TextView>(R.id.tv_invitecode_copy)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val clipboard = getContext()
                        ?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The invite code goes to the clipboard as plain text under the label "Label".
                    val clip = ClipData.newPlainText("Label", bean.data.inviteCode)
                    clipboard.setPrimaryClip(clip)
                    showToast("已复制到剪贴板")
                }

            });
        requireView().findViewById<LinearLayout>(R.id.ll_newhand).setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(v: View?) {
                // The new-user and invite rows open BaseWebActivity with a server-provided URL and
                // a fixed title.
                mContext.startActivity<BaseWebActivity>(
                    "url" to bean.data.newHandUrl,
                    "title" to "新手活动"
                )
            }
        });
        requireView().findViewById<LinearLayout>(R.id.ll_invite).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                mContext.startActivity<BaseWebActivity>(
                    "url" to bean.data.inviteUrl,
                    "title" to "邀请活动"
                )
            }
        });
        requireView().findViewById<LinearLayout>(R.id.ll_invitecode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestInviteCode(UserManager.getUserInfo().id.toString())
            }
        })
    }

    /**
     * Fetches the invite code and activity URLs for the given user id. It is sent once from
     * initView and again when the invite-code row is tapped.
     */
    private fun requestInviteCode(userId:String){
        val map = HashMap<String, Any>()
        map.put("userId", userId)
        HttpManager.getInstance().post(Api.newhandNInviteCode, map, object : MyObserver(mContext) {
            override fun success(data: String?) {
                dismissLoading()
                val bean = Gson().fromJson(data, NewhandNInviteBean::class.java)
                // A code of 0 counts as success and binds the data. Any other code only shows a
                // toast asking the user to tap the invite row to retry.
                if (bean.getCode() == 0) {
                    bindInviteCode(bean)

                } else {
                    showToast("网络异常，请点击活动邀请吗重新获取")
                }
            }
        })
    }
    /**
     * On success the cached isActive is set from optType, not from the response body: 1 becomes 2,
     * and any other value becomes 1. The changed copy is saved to UserManager so onResume shows
     * the same state, and the switch is selected exactly when optType is 1, matching
     * bindUserInfo's isActive == 2 rule.
     */
    fun setActiveStatus(optType: Int) {
        showLoading()
        val map = HashMap<String, Any>()
        map.put("userId", UserManager.getUserInfo().id)
        map.put("optType", optType)
        HttpManager.getInstance().post(Api.yesAndNoActiveOpt, map, object : MyObserver(mContext) {
            override fun success(data: String?) {
                dismissLoading()
                getUserInfo().setIsActive(if (optType == 1) 2 else 1)
                UserManager.saveUserInfo(getUserInfo())
                requireView().findViewById<ImageView>(R.id.iv_act).isSelected = optType == 1//活动设置
                showToast("设置成功")
            }
        })
    }

    /**
     * Same pattern as setActiveStatus. optType 1 with an amount makes isPay 2 and selects the talk
     * switch, while optType 2 with "" makes isPay 1 and clears it. The response body is not read.
     */
    fun setPayStatus(optType: Int, payMoney: String) {
        showLoading()
        val map = HashMap<String, Any>()
        map.put("userId", UserManager.getUserInfo().id)
        map.put("optType", optType)
        map.put("payMoney", payMoney)
        HttpManager.getInstance().post(Api.yesAndNoPayOpt, map, object : MyObserver(mContext) {
            override fun success(data: String?) {
                dismissLoading()
                getUserInfo().setIsPay(if (optType == 1) 2 else 1)
                UserManager.saveUserInfo(getUserInfo())
                requireView().findViewById<ImageView>(R.id.iv_talk).isSelected = optType == 1//语聊设置
                showToast("设置成功")
            }
        })
    }

    /**
     * Replaces the stored user with the server copy, marked as registered, then redraws from
     * that copy.
     */
    private fun fetchUserBasics(userId: String) {
        val map = HashMap<String, Any>()
        map.put("userId", userId)
        HttpManager.getInstance().post(Api.getUserBasics, map, object : MyObserver(mContext) {
            override fun success(data: String?) {
                dismissLoading()
                // The whole response is parsed as a UserBean, and its data field holds the user
                // object that is saved and cached.
                val bean = Gson().fromJson(data, UserBean::class.java)
                bean.data.setRegister(true)
                UserManager.saveUserInfo(bean.data)
                // The field must be assigned before bindUserInfo, because bindUserInfo reads
                // through getUserInfo and would otherwise redraw the old copy.
                userInfo = bean.data
                bindUserInfo()
            }
        })
    }
}
