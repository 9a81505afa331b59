/*
 * Shows one user's profile page, either the viewer's own or someone else's, and gates chat,
 * contact accounts and the photo album behind real-person verification, daily free quotas and
 * payment. initView reads the intent, wires click listeners and calls loadPersonalHome, whose
 * response is parsed into mainBean and userDetail and rendered by bindPersonalInfo. Click handlers
 * first check verification, then ask the server for the remaining quota and show a confirm dialog.
 * Free paths call the spend endpoints directly, while paid paths store a code in pendingAction and
 * call the inherited confirmPayment, after which onBalanceSufficient resumes the stored operation.
 * Most handlers read mainBean without a null check, so they rely on the first load having
 * succeeded.
 */
package com.example.mask_talk.ui.mine.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.ChatOneBean;
import com.example.mask_talk.bean.PersionMainBean;
import com.example.mask_talk.bean.PhoneOneBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.act.SetRemarkActivity;
import com.example.mask_talk.ui.pub.CertifacationCenterActivity;
import com.example.mask_talk.ui.pub.PersionInfoActivity;

import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.EventMessage;
import app.recharge.ui.DiamondRechargeActivity;
import app.helper.CommonDialogs;
import app.helper.CommonUtils;
import app.client.core.common.config.values.AppConfig;
import app.client.core.common.ui.adapter.CommentAdapter;
import app.client.core.common.ui.adapter.EvaluateAdapter;
import app.client.core.common.ui.adapter.PhotoAdapter;
import com.example.mask_talk.utils.image.ImageLoader;
import com.example.mask_talk.utils.user.UserManager;

import cn.common.base.util.ScreenUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * Loading, dialog, toast, title and payment helpers (showLoading, setDialog, getDialog,
 * confirmPayment, setTitleText and others) and fields such as userId, mContext, gson and tv_Right
 * are not declared here and come from the superclass chain.
 */
public final class MineMainActivity extends DiamondRechargeActivity {

    /**
     * Display mode. It starts at -1, is set from the "type" intent extra in initView and is forced
     * to 1 when the requested id matches the logged-in userId. Mode 1 renders the own-profile
     * layout; Companion launches with 2, which is also the value the album-lock checks test for.
     */
    public int viewType = -1;
    /**
     * Once true, contact accounts are shown in full: bindPersonalInfo calls fillContactInfo
     * instead of masking them, and onLookContactClick goes straight to enterReadOnlyMode without
     * any quota request. Set by enterReadOnlyMode and by the paid contact path in
     * requestChatThree.
     */
    public boolean noticeShown;
    /**
     * Read only in onBalanceSufficient, where the value 2 refills the contact fields; nothing in
     * this class assigns it after its initial -1.
     */
    public int payState = -1;
    /**
     * Code of the paid operation to resume after payment: 1 is a paid album unlock (unlockThree),
     * 2 a paid chat that opens the conversation, 3 a paid contact view, and 0 means nothing is
     * pending. Set just before confirmPayment and read by onBalanceSufficient and
     * requestChatThree, which resets it.
     */
    public int pendingAction;
    /**
     * Last parsed profile response, null until loadPersonalHome succeeds. It is replaced wholesale
     * on every reload, so local flag changes such as isChat, isPhoto, isBeckoning and isTwoBlack
     * last only until the next load.
     */
    public PersionMainBean mainBean;
    /**
     * Refers to mainBean's user detail object at parse time, so setters called through either
     * reference change the same object until the next reload replaces both.
     */
    public PersionMainBean.DataBean.UserDetailVoBean userDetail;

    /**
     * Request code for the edit-profile screen; onActivityResult reloads the page when that screen
     * returns RESULT_OK with this code.
     */
    public final int requestCode = 9;
    public static final Companion companion = new Companion();
    /**
     * Raw map from a view id to the view found for it; created on first use by getChildView.
     */
    public HashMap viewCache;

    /**
     * The Kotlin Lazy wrappers read the intent extras on first access rather than in the
     * constructor, because the intent is only attached to the activity after construction.
     */
    public final Lazy<Integer> userIdLazy;
    /**
     * Distance passed by openWithDistance under "tance", or -1.0 when absent; a positive value
     * overrides the server distance in bindPersonalInfo.
     */
    public final Lazy<Double> distanceLazy;


    /**
     * Invoked from bindPersonalInfo after the header views are set; its body is empty, so the call
     * has no effect.
     */
    public final void onLayoutReady() {
    }

    /**
     * Sends the evaluation ids chosen in showCommentDialog (the argument is
     * CommentAdapter.getSelectedIds()) to evaluateOpt for the profile owner. On success it reloads
     * the whole page, which refreshes isEvaluate and the evaluation list.
     */
    public final void postEvaluate(String title) {

        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());
        map.put("type", title);
        // MyObserver is given the activity as context; only success is overridden, so every other
        // outcome is left to MyObserver.
        HttpManager.getInstance().post(Api.evaluateOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                dismissLoading();
                // Reloading rather than patching local state is what hides tv_eval afterwards,
                // since bindPersonalInfo hides that entry when the fresh isEvaluate is 2.
                loadPersonalHome();

                Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Likes or unlikes targetUserId. Type 1 likes and type 2 unlikes, as chosen by the iv_love
     * listener from the current isBeckoning; the flag and icon are then updated locally without
     * reloading the page.
     */
    public final void sendLikeOpt(int targetUserId, int type) {

        Map<String, Object> map = new HashMap<>();
        showLoading();

        map.put("optType", type);
        map.put("", targetUserId);
        // The caller id comes from UserManager's logged-in user here, while the other requests in
        // this class send the inherited userId field.
        map.put("userId", UserManager.INSTANCE.getUserInfo().getId());

        HttpManager.getInstance().post(Api.yesAndNoLikeOpt, map, new MyObserver(mContext) {
            @Override
            public void success(String responseString) {

                dismissLoading();
                if (type == 1) {
                    showToast("");
                } else {
                    showToast("");
                }
                // Maps the request to the stored flag: after a like (type 1) isBeckoning becomes
                // 2, which both this icon update and bindPersonalInfo show as ic_like_on; after an
                // unlike it becomes 1, so the next tap sends type 1 again.
                mainBean.getData().getUserDetailVo().setIsBeckoning(type == 1 ? 2 : 1);
                ImageView iv_love = (ImageView) getChildView(R.id.iv_love);

                iv_love.setImageResource(type == 1 ? R.mipmap.ic_like_on : R.mipmap.ic_like_off);

                // Event 10014 is broadcast for other subscribers; this class's own
                // onEventMainThread switch has no case for 10014.
                EventBus.getDefault().post(new EventMessage(10014));
            }
        });
    }

    /**
     * Fetches the profile of the user in the "userId" extra, sending the viewer's saved latitude
     * and longitude for the distance and asking for the first page (current 1, size 10). Callers
     * are initView, onActivityResult, event 10017, scrollToBottom and postEvaluate.
     */
    public final void loadPersonalHome() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        // The owner id comes from getId(), that is the "userId" extra, or -1 when the extra is
        // missing.
        map.put("", getId());
        map.put("nowLat", MyApplication.latitude);
        map.put("nowLon", MyApplication.longitude);
        map.put("size", 10);
        map.put("current", 1);
        HttpManager.getInstance().post(Api.lookPersonalHome, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                Log.i("responseString--", responseString);

                // Both fields are replaced before binding, so bindPersonalInfo works on this
                // response; the loading indicator is cleared only after binding finishes.
                mainBean = gson.fromJson(responseString, PersionMainBean.class);
                userDetail = mainBean.getData().getUserDetailVo();

                bindPersonalInfo();
                dismissLoading();
            }
        });
    }

    /**
     * Spends one free chat chance through chatTwoOpt and, on success, marks isChat 2 locally and
     * opens the Rong private conversation. Called from requestChatOne's free branches.
     */
    public final void sendChatRequest() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatTwoOpt, map, new MyObserver(this) {

            @Override
            public void success(String responseString) {
                dismissLoading();

                Toast toast = Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT);
                toast.show();

                PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getUserDetail();
                if (userDetailVo != null) {
                    // With isChat no longer 1, the album-lock conditions in bindPersonalInfo and
                    // in the ll_mine_phone listener stop matching for this owner.
                    userDetailVo.setIsChat(2);
                }
                startRongConversation();

            }
        });
    }

    /**
     * Asks chatOneOpt how many free chat chances remain and what a paid chat costs, then picks a
     * dialog from canNum, the response isVip and the viewer's sex. Example: canNum 3, isVip 2 and
     * a viewer of sex 2 show "还剩（3次）", and confirming calls sendChatRequest; canNum 0 for the same
     * viewer shows the paid dialog, whose confirm stores pendingAction 2 and calls confirmPayment
     * with getMoney(). A viewer whose sex is neither 1 nor 2 gets no dialog.
     */
    public final void requestChatOne() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatOneOpt, map, new MyObserver(this) {

            @Override
            public void success(String responseString) {
                dismissLoading();
                // The parsed bean is held in a Ref.ObjectRef so the click listeners built below
                // read the same object; it is assigned once and not changed afterwards.
                Ref.ObjectRef<ChatOneBean> chatRef = new Ref.ObjectRef<>();
                ChatOneBean chatBean = gson.fromJson(responseString, ChatOneBean.class);
                chatRef.element = chatBean;
                // Free chat chances are still left today
                if (chatRef.element.getData().getCanNum() > 0) {
                    // A response isVip of 1 together with a viewer of sex 1 skips confirmation: a
                    // tip is shown and the free chance is spent automatically.
                    if (chatRef.element.getData().getIsVip() == 1 && UserManager.INSTANCE.getUserInfo().getSex() == 1) {
                        setDialog(CommonDialogs.INSTANCE.showTipDialog(mContext, "恭喜您获得免费解锁机会，本次解锁对方免费！"));
                        // The tip dialog is dismissed 10 ms after it is shown, and then
                        // sendChatRequest runs on the main thread.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            getDialog().dismiss();
                            sendChatRequest();
                        }, 10L);
                    } else if (UserManager.INSTANCE.getUserInfo().getSex() == 1 || UserManager.INSTANCE.getUserInfo().getSex() == 2) {

                        CommonDialogs commonDialogs = CommonDialogs.INSTANCE;
                        ChatOneBean.DataBean data = chatRef.element.getData();
                        setDialog(commonDialogs.showConfirmDialog(mContext, "您今日还剩（" + data.getCanNum() + "次）发起私聊的机会，确认使用一次机会吗？", "确认发起私聊", new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                sendChatRequest();
                                getDialog().dismiss();
                            }
                        }));
                    }
                } else {
                    // No free chances left; getMoney() supplies the price shown on the pay button.
                    ChatOneBean.DataBean data = chatRef.element.getData();
                    if (data.getIsVip() == 1 && UserManager.INSTANCE.getUserInfo().getSex() == 1) {
                        CommonDialogs commonDialogs = CommonDialogs.INSTANCE;

                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(data.getMoney());
                        sb.append("");
                        // This overload takes two listeners: the first, bound to "成为VIP，免费查看",
                        // opens the membership screen; the second, bound to the price label, pays
                        // for this chat.
                        setDialog(commonDialogs.showConfirmDialog(mContext, "", "成为VIP，免费查看", sb.toString(),
                                new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View it) {
                                        getDialog().dismiss();

                                        // AnkoInternals.internalStartActivity builds an intent for
                                        // MineMemberActivity with no extras and starts it from
                                        // this activity.
                                        AnkoInternals.internalStartActivity(MineMainActivity.this, MineMemberActivity.class, new Pair[0]);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View it) {
                                        getDialog().dismiss();
                                        // pendingAction 2 is stored before confirmPayment so that
                                        // onBalanceSufficient calls requestChatThree, whose
                                        // success handler then opens the conversation.
                                        setPendingAction(2);
                                        confirmPayment(data.getMoney(), MineMainActivity.this);

                                    }
                                }));
                    } else if (UserManager.INSTANCE.getUserInfo().getSex() == 1 || UserManager.INSTANCE.getUserInfo().getSex() == 2) {

                        CommonDialogs commonDialogs = CommonDialogs.INSTANCE;

                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        sb.append(data.getMoney());
                        sb.append("");
                        setDialog(commonDialogs.showConfirmDialog(mContext, "您今日免费发起私聊的次数已用完，需要付费才能发起私聊哦！", sb.toString(), new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {

                                setPendingAction(2);
                                getDialog().dismiss();
                                confirmPayment(data.getMoney(), mContext);

                            }
                        }));
                    }

                }
            }
        });
    }


    /**
     * Same quota query as requestChatOne (chatOneOpt), used to reveal the owner's QQ and WeChat
     * accounts; it is reached from onLookContactClick through onChatWithAuth. The free paths end
     * in enterReadOnlyMode after spending a chance via chatTwoOpt, while the paid paths store
     * pendingAction 2 or 3 for requestChatThree.
     */
    public final void requestContactView() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.chatOneOpt, map, new MyObserver(this) {

            @Override
            public void success(String responseString) {
                dismissLoading();
                Ref.ObjectRef<ChatOneBean> chatRef = new Ref.ObjectRef<>();
                ChatOneBean chatBean = gson.fromJson(responseString, ChatOneBean.class);
                chatRef.element = chatBean;

                if (chatRef.element.getData().getCanNum() > 0) {
                    if (chatRef.element.getData().getIsVip() == 1 && UserManager.INSTANCE.getUserInfo().getSex() == 1) {
                        setDialog(CommonDialogs.INSTANCE.showTipDialog(mContext, "恭喜您获得免费解锁机会，本次解锁对方免费！"));
                        // Automatic free reveal for a sex-1 viewer when the response isVip is 1:
                        // after 10 ms the tip is dismissed and chatTwoOpt spends the chance.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                getDialog().dismiss();
                                showLoading();
                                Map<String, Object> map = new HashMap<>();
                                map.put("userId", userId);
                                PersionMainBean bean = getMainBean();
                                map.put("", bean.getData().getUserDetailVo().getId());

                                // This observer is built with the application context rather than
                                // with the activity.
                                HttpManager.getInstance().post(Api.chatTwoOpt, map, new MyObserver(getApplicationContext()) {
                                    @Override
                                    public void success(String responseString) {
                                        dismissLoading();
                                        Toast toast = Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT);
                                        toast.show();
                                        PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getUserDetail();
                                        if (userDetailVo != null) {
                                            userDetailVo.setIsChat(2);
                                        }

                                        // Reveals the accounts and sets noticeShown, so later taps
                                        // on the contact row skip the quota request.
                                        enterReadOnlyMode();

                                    }
                                });
                            }
                        }, 10L);
                    } else {

                        // With chances left and no automatic reveal, the wording of the confirm
                        // dialog depends on the current text of tv_qq_no; both dialogs spend a
                        // chance through chatTwoOpt and then reveal the accounts.
                        TextView textView = (TextView) getChildView(R.id.tv_qq_no);

                        if (textView.getText().toString().contains("")) {

                            CommonDialogs commonDialogs = CommonDialogs.INSTANCE;
                            StringBuilder sb = new StringBuilder();
                            sb.append("");
                            ChatOneBean.DataBean data = chatRef.element.getData();
                            sb.append(data.getCanNum());
                            sb.append("次）私聊的机会，确认使用一次机会吗？");
                            setDialog(commonDialogs.showConfirmDialog(mContext, sb.toString(), "确认发起私聊", new View.OnClickListener() {
                                @Override
                                public final void onClick(View it) {
                                    showLoading();

                                    Map<String, Object> map = new HashMap<>();
                                    map.put("userId", userId);
                                    PersionMainBean bean = getMainBean();
                                    map.put("", bean.getData().getUserDetailVo().getId());
                                    HttpManager.getInstance().post(Api.chatTwoOpt, map, new MyObserver(getApplicationContext()) {
                                        @Override
                                        public void success(String responseString) {
                                            // The dialog and the loading indicator are cleared 10
                                            // ms later on the main looper, then isChat is set and
                                            // the accounts are revealed.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    getDialog().dismiss();
                                                    dismissLoading();
                                                    PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getUserDetail();
                                                    if (userDetailVo != null) {
                                                        userDetailVo.setIsChat(2);
                                                    }
                                                    enterReadOnlyMode();
                                                }
                                            }, 10L);
                                        }
                                    });

                                    // The confirm dialog is closed as soon as the request is
                                    // posted, before its response arrives.
                                    getDialog().dismiss();
                                }
                            }));
                        } else {
                            CommonDialogs commonDialogs = CommonDialogs.INSTANCE;
                            StringBuilder sb = new StringBuilder();
                            sb.append("您今日还剩（");
                            ChatOneBean.DataBean data = chatRef.element.getData();
                            sb.append(data.getCanNum());
                            sb.append("次）查看的机会，确认使用一次机会吗？");
                            setDialog(commonDialogs.showConfirmDialog(mContext, sb.toString(), "", new View.OnClickListener() {
                                @Override
                                public final void onClick(View it) {
                                    showLoading();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("userId", userId);
                                    PersionMainBean bean = getMainBean();
                                    map.put("", bean.getData().getUserDetailVo().getId());
                                    HttpManager.getInstance().post(Api.chatTwoOpt, map, new MyObserver(getApplicationContext()) {
                                        @Override
                                        public void success(String responseString) {
                                            dismissLoading();
                                            Toast toast = Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT);
                                            toast.show();

                                            PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getUserDetail();
                                            if (userDetailVo != null) {
                                                userDetailVo.setIsChat(2);
                                            }

                                            enterReadOnlyMode();
                                        }
                                    });
                                    getDialog().dismiss();
                                }
                            }));
                        }
                    }
                } else {
                    // No free chances left: the text currently in tv_wx_no and tv_qq_no selects
                    // both the message and the pending code the pay button stores.
                    ChatOneBean.DataBean data = chatRef.element.getData();
                    if (data.getIsVip() == 1 && UserManager.INSTANCE.getUserInfo().getSex() == 1) {
                        // IntRef lets the pay listener below read the choice made here: 2 resumes
                        // as a chat after payment, and 1 resumes as a contact view through pending
                        // code 3.
                        Ref.IntRef lockType = new Ref.IntRef();
                        lockType.element = 0;
                        TextView tv_wx_no = (TextView) getChildView(R.id.tv_wx_no);

                        String msg;
                        if (tv_wx_no.getText().toString().contains("")) {
                            TextView tv_qq_no = (TextView) getChildView(R.id.tv_qq_no);
                            if (tv_qq_no.getText().toString().contains("")) {
                                lockType.element = 2;
                                msg = "";
                            } else {
                                lockType.element = 1;
                                msg = "您今日免费发起查看的次数已用完，需要付费才能查看微信QQ！";
                            }
                        } else {
                            lockType.element = 1;
                            msg = "您今日免费发起查看的次数已用完，需要付费才能查看微信QQ！";
                        }


                        CommonDialogs commonDialogs = CommonDialogs.INSTANCE;
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        ChatOneBean.DataBean data2 = chatRef.element.getData();
                        sb.append(data2.getMoney());
                        sb.append("");
                        setDialog(commonDialogs.showConfirmDialog(mContext, msg, "成为VIP，免费查看", sb.toString(), new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                getDialog().dismiss();
                                AnkoInternals.internalStartActivity(MineMainActivity.this, MineMemberActivity.class, new Pair[0]);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                // lockType 2 stores pendingAction 2, so after payment
                                // requestChatThree opens the conversation; otherwise it stores 3,
                                // so the contact accounts are revealed.
                                if (lockType.element == 2) {
                                    setPendingAction(2);

                                } else {
                                    setPendingAction(3);

                                }
                                getDialog().dismiss();
                                confirmPayment(chatRef.element.getData().getMoney(), MineMainActivity.this);

                            }
                        }));
                    } else {


                        TextView tv_qq_no = (TextView) getChildView(R.id.tv_qq_no);
                        Log.i("", tv_qq_no.getText().toString());

                        TextView tv_qq_no2 = (TextView) getChildView(R.id.tv_qq_no);
                        // When neither field's text passes its contains check, the contact-view
                        // dialog (pending 3) is shown and the method returns, so the dialog below
                        // does not replace it; in every other case the dialog storing pending 2 is
                        // shown.
                        if (!tv_qq_no2.getText().toString().contains("")) {
                            TextView tv_wx_no = (TextView) getChildView(R.id.tv_wx_no);
                            if (!tv_wx_no.getText().toString().contains("")) {

                                CommonDialogs commonDialogs = CommonDialogs.INSTANCE;
                                ChatOneBean.DataBean data3 = chatRef.element.getData();
                                setDialog(commonDialogs.showConfirmDialog(mContext, "您今日免费发起查看的次数已用完，需要付费才能查看微信QQ！", "" + data3.getMoney() + "", new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View it) {

                                        setPendingAction(3);
                                        getDialog().dismiss();
                                        confirmPayment(chatRef.element.getData().getMoney(), mContext);

                                    }
                                }));
                                return;
                            }
                        }
                        CommonDialogs commonDialogs = CommonDialogs.INSTANCE;
                        ChatOneBean.DataBean data3 = chatRef.element.getData();
                        setDialog(commonDialogs.showConfirmDialog(mContext, "", "" + data3.getMoney() + "", new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                setPendingAction(2);
                                getDialog().dismiss();
                                confirmPayment(chatRef.element.getData().getMoney(), mContext);

                            }
                        }));
                    }
                }


            }
        });


    }

    /**
     * Handles taps on the contact row and on both look buttons. If the accounts are already
     * revealed they are shown again; otherwise an owner with isContact 2 or a viewer with authType
     * 2 continues to onChatWithAuth, and anyone else is prompted for real-person verification.
     * Example: isContact 2 with a viewer of authType 1 reaches onChatWithAuth, which still shows
     * its own verification prompt.
     */
    public final void onLookContactClick() {
        if (noticeShown) {
            this.enterReadOnlyMode();
        } else {
            PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();
            if (userDetailVo.getIsContact() == 2) {
                this.onChatWithAuth();
            } else if (UserManager.INSTANCE.getUserInfo().getAuthType() == 2) {
                this.onChatWithAuth();
            } else {
                CommonDialogs commonDialogs = CommonDialogs.INSTANCE;

                setDialog(commonDialogs.showConfirmDialog(mContext, "您还未真人认证，暂不可查看。", "马上去认证（10秒完成）", new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        getDialog().dismiss();

                        AnkoInternals.internalStartActivity(mContext, CertifacationCenterActivity.class, new Pair[0]);

                    }
                }));
            }
        }

    }

    /**
     * Spends a free album unlock through unLockTwoOpt. On success it hides the lock overlay, shows
     * the photo grid and sets isPhoto 2, which makes the lock checks in bindPersonalInfo and the
     * ll_mine_phone listener fail so the album opens.
     */
    public final void unlockTwo() {
        showLoading();
        Map<String, Object> map = new HashMap<>();

        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());

        HttpManager.getInstance().post(Api.unLockTwoOpt, map, new MyObserver(this) {

            @Override
            public void success(String responseString) {
                dismissLoading();
                Toast toast = Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT);
                toast.show();

                LinearLayout ll_lock = (LinearLayout) getChildView(R.id.ll_lock);

                ll_lock.setVisibility(View.GONE);
                RecyclerView rcy_phone = (RecyclerView) getChildView(R.id.rcy_phone);

                rcy_phone.setVisibility(View.VISIBLE);
                mainBean.getData().getUserDetailVo().setIsPhoto(2);


            }
        });

    }

    /**
     * Paid album unlock through unLockThreeOpt with the same visible result as unlockTwo; called
     * from unlockOne's paid dialog and from onBalanceSufficient when pendingAction is 1.
     */
    public final void unlockThree() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockThreeOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                dismissLoading();
                Toast toast = Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT);
                toast.show();


                LinearLayout ll_lock = (LinearLayout) getChildView(R.id.ll_lock);
                ll_lock.setVisibility(View.GONE);

                RecyclerView rcy_phone = (RecyclerView) getChildView(R.id.rcy_phone);
                rcy_phone.setVisibility(View.VISIBLE);


                mainBean.getData().getUserDetailVo().setIsPhoto(2);

            }
        });
    }

    /**
     * Sets tv_online from the time since getNewTime(), treated as milliseconds on the
     * System.currentTimeMillis clock. Up to 5 minutes (300,000 ms), from 5 minutes to 1 hour, and
     * from 1 to 2 hours each use a fixed text; from 2 to 24 hours the text is the whole hour
     * count, and from 24 hours on the whole day count. Example: 12,600,000 ms gives 12600000 /
     * 3600000 = 3 by integer division; exactly 3,600,000 ms keeps the 5-minute-to-1-hour text
     * because that test is strictly greater.
     */
    public final void updateOnlineText() {
        long currentTime = System.currentTimeMillis();
        long nowTime = currentTime - userDetail.getNewTime();

        if (nowTime > 300000) {
            TextView tv_online = (TextView) getChildView(R.id.tv_online);
            tv_online.setText("");
            if (nowTime > 3600000 && nowTime < 7200000) {
                tv_online.setText("");
            }

            if (nowTime >= 7200000 && nowTime < 86400000) {
                tv_online.setText(nowTime / 3600000 + "");
            }
            if (nowTime >= 86400000) {
                tv_online.setText(nowTime / 86400000 + "");
            }
        } else {
            TextView tv_online = (TextView) getChildView(R.id.tv_online);
            tv_online.setText("");
        }


    }

    /**
     * Opens a private Rong conversation keyed by the owner's id as text and titled with the
     * owner's nickname; mainBean must already be loaded.
     */
    public final void startRongConversation() {
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, String.valueOf(mainBean.getData().getUserDetailVo().getId()), mainBean.getData().getUserDetailVo().getNickname());
    }

    /**
     * Gate for the contact reveal: only viewers with authType 2 reach requestContactView, and
     * everyone else gets a prompt that opens the certification center.
     */
    public final void onChatWithAuth() {
        if (UserManager.INSTANCE.getUserInfo().getAuthType() == 2) {
            requestContactView();
        } else {
            setDialog(CommonDialogs.INSTANCE.showConfirmDialog(mContext, "您还未真人认证，暂不可发起私聊。", "马上去认证（10秒完成）", new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    getDialog().dismiss();

                    AnkoInternals.internalStartActivity(mContext, CertifacationCenterActivity.class, new Pair[0]);
                }
            }));
        }
    }

    /**
     * Same verification gate as onChatWithAuth, but it leads to the chat quota check in
     * requestChatOne.
     */
    public final void onPrivateChatClick() {
        if (UserManager.INSTANCE.getUserInfo().getAuthType() == 2) {
            requestChatOne();
        } else {
            setDialog(CommonDialogs.INSTANCE.showConfirmDialog(mContext, "您还未真人认证，暂不可发起私聊。", "马上去认证（10秒完成）", new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    getDialog().dismiss();

                    AnkoInternals.internalStartActivity(mContext, CertifacationCenterActivity.class, new Pair[0]);
                }
            }));
        }
    }

    /**
     * Builds the evaluation dialog from dialog_comment, with a three-column grid of CommentAdapter
     * items, a close icon and an OK button. Pressing OK with nothing selected only shows a toast;
     * otherwise it posts the selected ids through postEvaluate and closes the dialog.
     */
    public final void showCommentDialog() {
        // The dialog and the adapter live in Ref.ObjectRef holders so that the listener objects
        // created below can reach them.
        Ref.ObjectRef<Dialog> commentDialogRef = new Ref.ObjectRef<>();
        commentDialogRef.element = CommonDialogs.INSTANCE.createDialog(this, R.layout.dialog_comment);
        Window window = commentDialogRef.element.getWindow();
        View view = window.getDecorView();

        TextView ok = view.findViewById(R.id.tv_ok_comment);
        ImageView close = view.findViewById(R.id.iv_close_comment);

        close.setOnClickListener(new DismissFirstDialogListener(commentDialogRef));

        RecyclerView recy_comment = view.findViewById(R.id.recy_comment);
        recy_comment.setLayoutManager(new GridLayoutManager(this, 3));

        Ref.ObjectRef<CommentAdapter> commentAdapterRef = new Ref.ObjectRef<>();
        commentAdapterRef.element = new CommentAdapter();

        RecyclerView recy_comment2 = view.findViewById(R.id.recy_comment);
        recy_comment2.setAdapter(commentAdapterRef.element);


        commentAdapterRef.element.setOnItemClickListener(new ToggleSelectionListener(commentAdapterRef));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (commentAdapterRef.element.getSelectedItems().size() == 0) {
                    Toast toast = Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    postEvaluate(commentAdapterRef.element.getSelectedIds());
                    commentDialogRef.element.dismiss();
                }
            }
        });


    }

    /**
     * Marks the accounts as revealed, fills them in, scrolls the page fully down and shows a
     * toast. Because noticeShown stays true, later rebinds from onResume or a reload keep the real
     * accounts visible.
     */
    public final void enterReadOnlyMode() {
        noticeShown = true;
        fillContactInfo();
        NestedScrollView scrollview = (NestedScrollView) getChildView(R.id.scrollview);

        scrollview.fullScroll(View.FOCUS_DOWN);

        Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Copies the owner's QQ and WeChat accounts into their text views, treating a null account as
     * empty; in each case the matching look button is hidden.
     */
    public final void fillContactInfo() {
        CharSequence qqAccount = mainBean.getData().getUserDetailVo().getQqAccount();
        if (qqAccount == null) {
            qqAccount = "";
        }
        if (qqAccount.length() == 0) {
            TextView tv_qq_no = (TextView) getChildView(R.id.tv_qq_no);
            tv_qq_no.setText("");
            TextView tv_look_qq = (TextView) getChildView(R.id.tv_look_qq);
            tv_look_qq.setVisibility(View.GONE);
        } else {
            TextView tv_qq_no = (TextView) getChildView(R.id.tv_qq_no);
            tv_qq_no.setText(mainBean.getData().getUserDetailVo().getQqAccount() + "");
            TextView tv_look_qq = (TextView) getChildView(R.id.tv_look_qq);
            tv_look_qq.setVisibility(View.GONE);
        }

        CharSequence wxAccount = mainBean.getData().getUserDetailVo().getWxAccount();
        if (wxAccount == null) {
            wxAccount = "";
        }
        if (wxAccount.length() == 0) {
            TextView tv_wx_no = (TextView) getChildView(R.id.tv_wx_no);
            tv_wx_no.setText("");
            TextView tv_look_wx = (TextView) getChildView(R.id.tv_look_wx);
            tv_look_wx.setVisibility(View.GONE);
        } else {
            TextView tv_wx_no = (TextView) getChildView(R.id.tv_wx_no);
            tv_wx_no.setText(mainBean.getData().getUserDetailVo().getWxAccount() + "");
            TextView tv_look_wx = (TextView) getChildView(R.id.tv_look_wx);
            tv_look_wx.setVisibility(View.GONE);
        }

    }

    /**
     * Adds the owner to the viewer's blacklist or removes them, sending the current isTwoBlack as
     * optType. On success the flag flips (2 becomes 1, any other value becomes 2); if the owner is
     * now blocked the screen closes, otherwise it scrolls down and reloads. Example: isTwoBlack 1
     * sends optType 1, becomes 2, and onBackPressed runs.
     */
    public final void toggleBlacklist() {
        showLoading();

        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("optType", mainBean.getData().getUserDetailVo().getIsTwoBlack());
        map.put("", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.addAndRemoveBlackList, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getMainBean().getData().getUserDetailVo();
                userDetailVo.setIsTwoBlack(getMainBean().getData().getUserDetailVo().getIsTwoBlack() == 2 ? 1 : 2);
                dismissLoading();

                if (getMainBean().getData().getUserDetailVo().getIsTwoBlack() == 2) {
                    onBackPressed();
                } else {
                    scrollToBottom();
                }

            }
        });
    }

    /**
     * Passing Integer.MAX_VALUE as the target lets NestedScrollView clamp the scroll to the bottom
     * of its content; the page is then reloaded.
     */
    public final void scrollToBottom() {
        NestedScrollView scrollview = (NestedScrollView) getChildView(R.id.scrollview);
        scrollview.smoothScrollTo(0, Integer.MAX_VALUE);
        loadPersonalHome();
    }

    /**
     * Payment-completion callback from the superclass, dispatched on pendingAction: code 1 runs
     * unlockThree and is cleared here, code 2 goes to requestChatThree, which clears it on
     * success, and code 3 does the same unless payState is 2. When payState is 2 the contact
     * fields are filled and the code is cleared at once.
     */
    @Override
    public void onBalanceSufficient(int status) {
        super.onBalanceSufficient(status);

        if (this.pendingAction == 2) {
            requestChatThree();
        }
        // Example: pending 3 with payState -1 skips both ifs above and reaches requestChatThree
        // through the final else-if; its success handler sets noticeShown and calls
        // onLookContactClick, which then goes straight to enterReadOnlyMode.
        if (this.pendingAction == 1) {
            unlockThree();
            this.pendingAction = 0;
        }
        if (this.payState == 2) {
            fillContactInfo();
            this.pendingAction = 0;
        } else if (this.pendingAction == 3) {
            this.requestChatThree();
        }

    }

    /**
     * Performs the paid chat or contact view through chatThreeOpt. The success handler reads
     * pendingAction when the response arrives: 2 marks isChat and opens the conversation, 3 marks
     * the accounts as revealed and routes through onLookContactClick, and the code is then reset
     * to 0.
     */
    public final void requestChatThree() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());

        HttpManager.getInstance().post(Api.chatThreeOpt, map, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                dismissLoading();

                if (getPendingAction() == 2) {

                    PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getUserDetail();
                    if (userDetailVo != null) {
                        userDetailVo.setIsChat(2);
                    }
                    Toast toast = Toast.makeText(MineMainActivity.this, "", Toast.LENGTH_SHORT);
                    toast.show();
                    startRongConversation();
                } else if (getPendingAction() == 3) {
                    setNoticeShown(true);
                    onLookContactClick();
                }

                setPendingAction(0);
            }
        });
    }

    /**
     * Checks the album-unlock quota through unLockOneOpt; it is reached from the unlock text when
     * the owner has sex 2. With a response isVip of 2, a remaining chance asks for confirmation
     * and calls unlockTwo, while no chance shows the price from payMoney and calls unlockThree
     * directly. Otherwise a remaining chance is spent automatically after a 10 ms tip, and no
     * chance offers membership or payment.
     */
    public final void unlockOne() {


        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("", mainBean.getData().getUserDetailVo().getId());
        HttpManager.getInstance().post(Api.unLockOneOpt, map, new MyObserver(this) {

            @Override
            public void success(String responseString) {
                dismissLoading();
                Object tmpBean = gson.fromJson(responseString, PhoneOneBean.class);
                PhoneOneBean bean = (PhoneOneBean) tmpBean;
                // IntRef so the listeners below read the count parsed here.
                Ref.IntRef canNumRef = new Ref.IntRef();
                canNumRef.element = bean.getData().getCanNum();

                if (bean.getData().getIsVip() == 2) {
                    if (canNumRef.element >= 1) {

                        CommonDialogs commonDialog = CommonDialogs.INSTANCE;
                        setDialog(commonDialog.showConfirmDialog(mContext, "" + canNumRef.element + "次)解锁相册机会，\n确认使用一次机会吗？", "", new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                unlockTwo();
                                getDialog().dismiss();
                            }
                        }));

                    } else {

                        CommonDialogs commonDialog = CommonDialogs.INSTANCE;
                        StringBuilder sb = new StringBuilder();
                        sb.append("");
                        PersionMainBean homeBean = getMainBean();

                        sb.append(homeBean.getData().getUserDetailVo().getPayMoney());
                        sb.append("");
                        setDialog(commonDialog.showConfirmDialog(mContext, "您今日免费解锁相册次数已用完，\n需要付费才能解锁相册哦。", sb.toString(), new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                getDialog().dismiss();
                                unlockThree();

                            }
                        }));

                    }
                } else if (canNumRef.element >= 1) {

                    CommonDialogs commonDialog = CommonDialogs.INSTANCE;
                    setDialog(commonDialog.showTipDialog(mContext, "恭喜您获得免费解锁机会，本次解锁对方免费！"));
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            getDialog().dismiss();
                            unlockTwo();
                        }
                    }, 10L);
                } else {

                    CommonDialogs commonDialogs = CommonDialogs.INSTANCE;
                    // Two-listener dialog: the first button opens the membership screen and the
                    // second pays for this unlock.
                    setDialog(commonDialogs.showConfirmDialog(mContext, "您还不是会员，需要付费才能解锁她的相册，解锁后可发起私聊哦。", "开通会员免费解锁", "", new View.OnClickListener() {
                                @Override
                                public final void onClick(View it) {
                                    getDialog().dismiss();

                                    AnkoInternals.internalStartActivity(mContext, MineMemberActivity.class, new Pair[0]);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public final void onClick(View it) {
                                    getDialog().dismiss();
                                    if (canNumRef.element >= 1) {
                                        unlockTwo();
                                    } else {
                                        // Pending code 1 makes onBalanceSufficient call
                                        // unlockThree once payment completes; the price is the
                                        // owner's payMoney.
                                        setPendingAction(1);
                                        PersionMainBean.DataBean.UserDetailVoBean detail = getUserDetail();

                                        confirmPayment(detail.getPayMoney(), mContext);
                                    }

                                }
                            }));
                }
            }
        });
    }


    /**
     * Lifecycle hook from the base activity: sets the mode, installs the listeners and starts the
     * first load. Listeners are installed before any data arrives, and most of them read mainBean
     * when tapped.
     */
    @Override
    public void initView() {
        TextView tv_Right = this.tv_Right;
        tv_Right.setText("");

        viewType = this.getIntent().getIntExtra("type", -1);
        // getId() is the "userId" extra and is compared as text with the logged-in userId.
        // Example: extra 42 and a logged-in "42" give mode 1 even though Companion passed type 2.
        if (String.valueOf(getId()).equals(this.userId)) {
            viewType = 1;
        }
        initListener();
        setStatusBarLight(false);
        getmIvRight().setImageResource(R.mipmap.ic_more);


        loadPersonalHome();
    }

    /**
     * Wires clicks for the toolbar, edit, dynamics, album, unlock, evaluation, chat, contact,
     * avatar and like controls. The profile-dependent handlers read state at tap time rather than
     * capturing it, so the same listeners serve every reload.
     */
    @Override
    public void initListener() {

        getmIvRight().setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                showItemRightDialog();
            }
        });

        tv_Right.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                AnkoInternals.internalStartActivity(MineMainActivity.this, HistoryFriendActivity.class, new Pair[0]);

            }
        });

        TextView tv_eidt_info = (TextView) this.getChildView(R.id.tv_eidt_info);
        tv_eidt_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // Started for result with requestCode, so the page reloads once the edit screen
                // returns RESULT_OK.
                AnkoInternals.internalStartActivityForResult(MineMainActivity.this, PersionInfoActivity.class, requestCode, new Pair[]{});

            }
        });


        LinearLayout ll_dyn = (LinearLayout) this.getChildView(R.id.ll_dyn);
        ll_dyn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the owner's dynamics screen with their id and nickname; it reads
                // userDetail, which is null before the first load.
                Pair[] params = new Pair[2];
                params[0] = TuplesKt.to("", getId());

                PersionMainBean.DataBean.UserDetailVoBean detail = getUserDetail();
                params[1] = TuplesKt.to("name", detail.getNickname());
                AnkoInternals.internalStartActivity(MineMainActivity.this, HerDynActivity.class, params);

            }
        });


        LinearLayout ll_mine_phone = (LinearLayout) this.getChildView(R.id.ll_mine_phone);
        ll_mine_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getUserDetail();
                if (userDetailVo != null) {
                    // Same lock rule as bindPersonalInfo: on someone else's profile (mode 2), an
                    // owner with isPay 2, sex 2, no chat yet (isChat 1) and a locked album
                    // (isPhoto 1) gets a toast instead of the album screen.
                    if (getViewType() == 2 && userDetailVo.getIsPay() == 2 && userDetailVo.getIsChat() == 1 && userDetailVo.getIsPhoto() == 1 && userDetailVo.getSex() == 2) {

                        Toast toast = Toast.makeText(MineMainActivity.this, "对方相册已上锁", Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        PersionMainBean.DataBean.UserDetailVoBean detail = getUserDetail();

                        Pair[] params = new Pair[1];
                        params[0] = TuplesKt.to("", detail.getId());
                        AnkoInternals.internalStartActivity(MineMainActivity.this, MineAlbumActivity.class, params);
                    }
                }
            }
        });

        TextView tv_del_block = (TextView) this.getChildView(R.id.tv_del_block);
        tv_del_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The unlock text acts only on another user's profile whose owner has sex 2, and
                // then starts the quota check in unlockOne.
                if (!String.valueOf(mainBean.getData().getUserDetailVo().getId()).equals(userId)) {
                    if (mainBean.getData().getUserDetailVo().getSex() == 2) {
                        unlockOne();
                    }
                }

            }
        });

        TextView tv_eval = (TextView) this.getChildView(R.id.tv_eval);
        tv_eval.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The evaluation dialog opens only on another user's profile and only while
                // isEvaluate is not 2.
                if (!String.valueOf(mainBean.getData().getUserDetailVo().getId()).equals(userId)) {
                    if (mainBean.getData().getUserDetailVo().getIsEvaluate() == 2) {
                        return;
                    }
                    showCommentDialog();
                }
            }
        });

        RelativeLayout rl_chat = (RelativeLayout) this.getChildView(R.id.rl_chat);
        rl_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onPrivateChatClick();

            }
        });

        RelativeLayout rl_wx = (RelativeLayout) this.getChildView(R.id.rl_wx);
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onLookContactClick();

            }
        });


        ImageView iv_head = (ImageView) this.getChildView(R.id.iv_head);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // Opens HeadActivity with the owner's avatar address under "url".
                AnkoInternals.internalStartActivity(mContext, HeadActivity.class, new Pair[]{TuplesKt.to("url", mainBean.getData().getUserDetailVo().getAvatar())});

            }
        });

        ImageView iv_love = (ImageView) this.getChildView(R.id.iv_love);
        iv_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // isBeckoning 1 means not yet liked, so the tap sends a like (1); any other value
                // sends an unlike (2).
                if (mainBean.getData().getUserDetailVo().getIsBeckoning() == 1) {
                    int id = mainBean.getData().getUserDetailVo().getId();
                    sendLikeOpt(id, 1);
                } else {
                    int id = mainBean.getData().getUserDetailVo().getId();
                    sendLikeOpt(id, 2);
                }

            }
        });


        TextView tv_look_qq = (TextView) this.getChildView(R.id.tv_look_qq);
        tv_look_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onLookContactClick();

            }
        });
        TextView tv_look_wx = (TextView) this.getChildView(R.id.tv_look_wx);
        tv_look_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onLookContactClick();

            }
        });


    }

    /**
     * Builds the more menu from dialog_item_right; its blacklist label follows isTwoBlack, and the
     * report, remark and blacklist entries close the menu after acting. The blacklist entry closes
     * the menu before showBlackListDialog stores its own confirm dialog through setDialog.
     */
    public final void showItemRightDialog() {
        Ref.ObjectRef<Dialog> dialogRef = new Ref.ObjectRef<>();
        Dialog dialog2 = CommonDialogs.INSTANCE.createDialog(this, R.layout.dialog_item_right);
        dialogRef.element = dialog2;
        Window window = dialog2.getWindow();

        View itemRightView = window.getDecorView();
        TextView tv_black = (TextView) itemRightView.findViewById(R.id.tv_item_right_black);
        tv_black.setText(mainBean.getData().getUserDetailVo().getIsTwoBlack() == 2 ? "" : "");
        TextView tv_item_right_close = ((TextView) itemRightView.findViewById(R.id.tv_item_right_close));
        tv_item_right_close.setOnClickListener(new DismissSecondDialogListener(dialogRef));

        itemRightView.findViewById(R.id.view_close).setOnClickListener(new DismissThirdDialogListener(dialogRef));
        TextView tv_item_right_pull = ((TextView) itemRightView.findViewById(R.id.tv_item_right_pull));
        tv_item_right_pull.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The report screen receives the owner id as text and type 1.
                Pair[] params = new Pair[]{TuplesKt.to("", String.valueOf(mainBean.getData().getUserDetailVo().getId())), TuplesKt.to("type", 1)};
                AnkoInternals.internalStartActivity(MineMainActivity.this, ReportActivity.class, params);
                dialogRef.element.dismiss();
            }
        });

        TextView tv_item_right_remark = (TextView) itemRightView.findViewById(R.id.tv_item_right_remark);
        tv_item_right_remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Pair[] params = new Pair[2];
                params[0] = TuplesKt.to("", String.valueOf(mainBean.getData().getUserDetailVo().getId()));
                params[1] = TuplesKt.to("name", mainBean.getData().getUserDetailVo().getNickname());
                AnkoInternals.internalStartActivity(MineMainActivity.this, SetRemarkActivity.class, params);

                dialogRef.element.dismiss();
            }
        });


        TextView tv_item_right_black = (TextView) itemRightView.findViewById(R.id.tv_item_right_black);
        tv_item_right_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialogRef.element.dismiss();
                showBlackListDialog();
            }
        });

    }

    /**
     * Only a RESULT_OK return from the edit screen triggers a reload; other results and request
     * codes stop after the superclass call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }


        // The requestCode parameter shadows the field, so this.requestCode is needed to compare
        // against 9.
        if (requestCode == this.requestCode) {
            loadPersonalHome();
        }

    }

    /**
     * Handles two event codes and leaves all others to the superclass. 10013 writes the message
     * text into the loaded profile and the title and rebroadcasts it as 10014; 10017 reloads the
     * page.
     */
    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);

        switch (message.getCode()) {

            case 10013:
                // 修改昵称
                PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();
                // Writes into the current response object only, so mainBean must be loaded; the
                // next reload replaces it with server data.
                userDetailVo.setNickname(message.getMessage());

                setTitleText(message.getMessage());
                EventBus.getDefault().post(new EventMessage(10014));
                break;

            case 10017:
                loadPersonalHome();


                break;
        }


    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mine_main);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    /**
     * Rebinds from cached data each time the activity resumes, which picks up local flag changes;
     * before the first load finishes both fields are null and binding is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mainBean == null || userDetail == null) {
            return;
        }
        bindPersonalInfo();
    }

    public final int getId() {
        // Reading the Lazy value looks up the intent extra on first use and returns the cached
        // result afterwards; getTance works the same way for the distance.
        return userIdLazy.getValue();
    }

    public final double getTance() {
        return distanceLazy.getValue();
    }

    // Looks up a view once and caches it by id
    public View getChildView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup result is stored too but fails the null test on the next call, so missing
        // views are looked up again; found views are reused, which holds only while the layout set
        // in initLayout stays in place.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * The constructor only creates the lazy readers for the "userId" and "tance" extras, which
     * default to -1 and -1.0.
     */
    public MineMainActivity() {
        final class UserIdGetter implements Function0<Integer> {

            @Override
            public Integer invoke() {
                return userId();
            }

            public final int userId() {
                return getIntent().getIntExtra("userId", -1);
            }
        }

        this.userIdLazy = LazyKt.lazy(new UserIdGetter());
        final class DistanceGetter implements Function0<Double> {

            @Override
            public Double invoke() {
                return tance();
            }

            public final double tance() {
                return getIntent().getDoubleExtra("tance", -1.0D);
            }
        }

        this.distanceLazy = LazyKt.lazy(new DistanceGetter());
    }

    /**
     * Static accessor that exposes the inherited mContext of the given activity.
     */
    public static final Context getActivityContext(MineMainActivity activity) {
        return activity.mContext;
    }

    public final int getViewType() {
        return this.viewType;
    }

    public final PersionMainBean getMainBean() {
        return this.mainBean;
    }


    public final int getPendingAction() {
        return this.pendingAction;
    }

    public final void setNoticeShown(boolean shown) {
        this.noticeShown = shown;
    }

    public final PersionMainBean.DataBean.UserDetailVoBean getUserDetail() {
        return this.userDetail;
    }

    public final void setPendingAction(int action) {
        this.pendingAction = action;
    }


    public final void setMainBean(PersionMainBean bean) {
        this.mainBean = bean;
    }

    public final void setUserDetail(PersionMainBean.DataBean.UserDetailVoBean bean) {
        userDetail = bean;
    }

    /**
     * Confirms a blacklist change with text chosen by isTwoBlack (2 offers removal, any other
     * value warns about the mutual effects) and calls toggleBlacklist on confirm.
     */
    public final void showBlackListDialog() {
        PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();
        String text;
        if (userDetailVo.getIsTwoBlack() == 2) {
            text = "是否将对方移出黑名单？";
        } else {
            text = "双方将无法再看到对方的动态且不再接收对方私聊信息。";
        }

        this.setDialog(CommonDialogs.INSTANCE.showConfirmDialog(mContext, text, "", new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                toggleBlacklist();
                getDialog().dismiss();

            }
        }));

    }

    /**
     * Switches the page to its unavailable look: shows the error panel and the head placeholder,
     * and hides chat, contact, bottom bar, sex icon, like area, owner info and the edit button.
     * Called from the runnables that bindPersonalInfo posts for account states 2 and 3.
     */
    public final void showErrorState() {
        LinearLayout ll_error = (LinearLayout) this.getChildView(R.id.ll_error);
        ll_error.setVisibility(View.VISIBLE);
        RelativeLayout rl_chat = (RelativeLayout) this.getChildView(R.id.rl_chat);
        rl_chat.setVisibility(View.GONE);
        RelativeLayout rl_wx = (RelativeLayout) this.getChildView(R.id.rl_wx);
        rl_wx.setVisibility(View.GONE);
        LinearLayout ll_all_bottom = (LinearLayout) this.getChildView(R.id.ll_all_bottom);
        ll_all_bottom.setVisibility(View.GONE);
        ImageView iv_sex = (ImageView) this.getChildView(R.id.iv_sex);
        iv_sex.setVisibility(View.GONE);
        LinearLayout ll_view_like = (LinearLayout) this.getChildView(R.id.ll_view_like);
        ll_view_like.setVisibility(View.GONE);
        LinearLayout ll_her_info = (LinearLayout) this.getChildView(R.id.ll_her_info);
        ll_her_info.setVisibility(View.GONE);
        TextView tv_eidt_info = (TextView) this.getChildView(R.id.tv_eidt_info);
        tv_eidt_info.setVisibility(View.GONE);
        ((ImageView) this.getChildView(R.id.iv_head)).setImageResource(R.drawable.head_closed);
        TextView tv_head = (TextView) this.getChildView(R.id.tv_head);
        tv_head.setVisibility(View.VISIBLE);
    }

    /**
     * Renders mainBean into the views. It first resets the error panel to hidden and the bottom
     * bar to visible, then binds synchronously. The blacklist and account-state overlays are
     * posted to the scroll view's queue, so they run after this method returns and override
     * visibility set further down, such as the iv_love visibility set near the end.
     */
    public final void bindPersonalInfo() {
        LinearLayout ll_error = (LinearLayout) this.getChildView(R.id.ll_error);
        ll_error.setVisibility(View.GONE);
        LinearLayout ll_all_bottom = (LinearLayout) this.getChildView(R.id.ll_all_bottom);
        ll_all_bottom.setVisibility(View.VISIBLE);

        PersionMainBean.DataBean.UserDetailVoBean userDetailVo = mainBean.getData().getUserDetailVo();

        // isOneBlack 2 means the owner blocked the viewer, and isTwoBlack 2 means the viewer
        // blocked the owner; if both are 2, the second message wins because it is set last.
        if (userDetailVo.getIsTwoBlack() == 2 || mainBean.getData().getUserDetailVo().getIsOneBlack() == 2) {
            NestedScrollView scrollview = (NestedScrollView) this.getChildView(R.id.scrollview);
            // A minimum height of one screen lets the error panel fill the page when most content
            // is hidden.
            scrollview.setMinimumHeight(ScreenUtils.getScreenHeight(mContext));

            ((NestedScrollView) this.getChildView(R.id.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    LinearLayout ll_error = (LinearLayout) MineMainActivity.this.getChildView(R.id.ll_error);
                    ll_error.setVisibility(View.VISIBLE);
                    LinearLayout ll_all_bottom = (LinearLayout) MineMainActivity.this.getChildView(R.id.ll_all_bottom);
                    ll_all_bottom.setVisibility(View.GONE);
                    RelativeLayout rl_chat = (RelativeLayout) MineMainActivity.this.getChildView(R.id.rl_chat);
                    rl_chat.setVisibility(View.GONE);

                    LinearLayout ll_her_info = (LinearLayout) MineMainActivity.this.getChildView(R.id.ll_her_info);
                    ll_her_info.setVisibility(View.GONE);

                    ImageView iv_love = (ImageView) MineMainActivity.this.getChildView(R.id.iv_love);
                    iv_love.setVisibility(View.GONE);

                    PersionMainBean.DataBean.UserDetailVoBean userDetailVo = getMainBean().getData().getUserDetailVo();

                    if (userDetailVo.getIsOneBlack() == 2) {
                        TextView tv_error = (TextView) MineMainActivity.this.getChildView(R.id.tv_error);
                        tv_error.setText("你已被对方加入黑名单，无法查看对方资料。");
                    }

                    if (userDetailVo.getIsTwoBlack() == 2) {
                        TextView tv_error = (TextView) MineMainActivity.this.getChildView(R.id.tv_error);
                        tv_error.setText("你已把对方加入黑名单，无法查看对方资料。");
                    }

                }
            });
        }

        // State 3 shows the deactivated-account title, text and icon, then hides the rest through
        // showErrorState.
        if (userDetailVo.getState() == 3) {

            NestedScrollView scrollview = (NestedScrollView) this.getChildView(R.id.scrollview);
            scrollview.setMinimumHeight(ScreenUtils.getScreenHeight(mContext));

            ((NestedScrollView) this.getChildView(R.id.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    setTitleText("该账户已注销");
                    TextView tv_error = (TextView) MineMainActivity.this.getChildView(R.id.tv_error);
                    tv_error.setText("该账户已注销");
                    ImageView ivError = (ImageView) MineMainActivity.this.getChildView(R.id.iv_error);
                    ivError.setImageResource(R.mipmap.ic_error_closed);

                    showErrorState();

                }
            });
        }

        int i = viewType;
        // For anyone but the owner, the contact row stays masked until it is revealed; isContact 2
        // puts "私聊向我索取" on both look buttons in place of the other branch's text. Once noticeShown
        // is true, the real accounts are filled in.
        if (i != 1) {

            if (!noticeShown) {

                PersionMainBean.DataBean.UserDetailVoBean userDetailVo4 = mainBean.getData().getUserDetailVo();
                if (userDetailVo4.getIsContact() == 2) {
                    TextView tv_qq_no = (TextView) this.getChildView(R.id.tv_qq_no);
                    tv_qq_no.setText("");
                    TextView tv_wx_no = (TextView) this.getChildView(R.id.tv_wx_no);
                    tv_wx_no.setText("");

                    TextView tv_look_qq = (TextView) this.getChildView(R.id.tv_look_qq);
                    tv_look_qq.setText("私聊向我索取");
                    TextView tv_look_wx = (TextView) this.getChildView(R.id.tv_look_wx);
                    tv_look_wx.setText("私聊向我索取");
                } else {

                    TextView tv_qq_no = (TextView) this.getChildView(R.id.tv_qq_no);
                    tv_qq_no.setText("");
                    TextView tv_wx_no = (TextView) this.getChildView(R.id.tv_wx_no);
                    tv_wx_no.setText("");
                    TextView tv_look_qq = (TextView) this.getChildView(R.id.tv_look_qq);
                    tv_look_qq.setText("");
                    TextView tv_look_wx = (TextView) this.getChildView(R.id.tv_look_wx);
                    tv_look_wx.setText("");
                }
            } else {
                this.fillContactInfo();
            }

        }

        PersionMainBean.DataBean.UserDetailVoBean bean = this.userDetail;
        // isMachine 2 hides the contact section and its row, and 1 shows them; other values leave
        // their visibility unchanged.
        if (bean.getIsMachine() == 2) {
            LinearLayout lly_contact = (LinearLayout) this.getChildView(R.id.lly_contact);
            lly_contact.setVisibility(View.GONE);
            RelativeLayout rl_wx = (RelativeLayout) this.getChildView(R.id.rl_wx);
            rl_wx.setVisibility(View.GONE);
        } else {
            if (bean.getIsMachine() == 1) {
                LinearLayout lly_contact = (LinearLayout) this.getChildView(R.id.lly_contact);
                lly_contact.setVisibility(View.VISIBLE);
                RelativeLayout rl_wx = (RelativeLayout) this.getChildView(R.id.rl_wx);
                rl_wx.setVisibility(View.VISIBLE);
            }
        }

        // State 2 uses the same overlay as state 3 with a different icon; the posted runnables run
        // in posting order, so later ones overwrite the shared error text and title.
        if (userDetailVo.getState() == 2) {

            NestedScrollView scrollview = (NestedScrollView) this.getChildView(R.id.scrollview);
            scrollview.setMinimumHeight(ScreenUtils.getScreenHeight(mContext));
            ((NestedScrollView) this.getChildView(R.id.scrollview)).post(new Runnable() {
                @Override
                public final void run() {
                    setTitleText("");
                    TextView tv_error = (TextView) MineMainActivity.this.getChildView(R.id.tv_error);
                    tv_error.setText("");
                    ImageView ivError = (ImageView) MineMainActivity.this.getChildView(R.id.iv_error);
                    ivError.setImageResource(R.mipmap.ic_error_state);

                    showErrorState();

                }
            });
        }

        // Both toolbar controls are hidden first; own-profile mode then shows the history text,
        // and other profiles show the more icon.
        TextView tv_Right = this.tv_Right;
        tv_Right.setVisibility(View.GONE);
        ImageView mIvRight = this.getmIvRight();
        mIvRight.setVisibility(View.GONE);

        // Own profile: hides the owner-info block, bottom bar and evaluation entry, retitles the
        // contact header and shows the stored QQ and WeChat accounts directly.
        if (viewType == 1) {
            LinearLayout ll_her_info = (LinearLayout) this.getChildView(R.id.ll_her_info);
            ll_her_info.setVisibility(View.GONE);

            tv_Right.setVisibility(View.VISIBLE);

            LinearLayout lly_bottom = (LinearLayout) this.getChildView(R.id.lly_bottom);
            lly_bottom.setVisibility(View.GONE);
            TextView tv_eval = (TextView) this.getChildView(R.id.tv_eval);
            tv_eval.setVisibility(View.GONE);
            ImageView iv_eval_arrow = (ImageView) this.getChildView(R.id.iv_eval_arrow);
            iv_eval_arrow.setVisibility(View.GONE);


            TextView tv_ta_contact = (TextView) this.getChildView(R.id.tv_ta_contact);
            tv_ta_contact.setText("我的联系方式");

            TextView tv_qq_no = (TextView) this.getChildView(R.id.tv_qq_no);
            tv_qq_no.setText(this.mainBean.getData().getUserDetailVo().getQqAccount() + "");
            TextView tv_wx_no = (TextView) this.getChildView(R.id.tv_wx_no);
            tv_wx_no.setText(this.mainBean.getData().getUserDetailVo().getWxAccount() + "");

            TextView tv_look_qq = (TextView) this.getChildView(R.id.tv_look_qq);
            tv_look_qq.setText("");
            TextView tv_look_wx = (TextView) this.getChildView(R.id.tv_look_wx);
            tv_look_wx.setText("");
        } else {
            mIvRight = this.getmIvRight();
            mIvRight.setVisibility(View.VISIBLE);

            TextView tv_eidt_info = (TextView) this.getChildView(R.id.tv_eidt_info);
            tv_eidt_info.setVisibility(View.GONE);


            TextView tv_eval = (TextView) this.getChildView(R.id.tv_eval);
            tv_eval.setVisibility(View.VISIBLE);

            ImageView iv_eval_arrow = (ImageView) this.getChildView(R.id.iv_eval_arrow);
            iv_eval_arrow.setVisibility(View.VISIBLE);
            tv_eval = (TextView) this.getChildView(R.id.tv_eval);
            tv_eval.setText("");
            TextView view_tv_1 = (TextView) this.getChildView(R.id.view_tv_1);
            view_tv_1.setText("");


            PersionMainBean.DataBean.UserDetailVoBean userDetailVo3 = this.mainBean.getData().getUserDetailVo();


            // The evaluation entry stays visible only while the owner is not yet evaluated and
            // getIsChatAndIsPhoto() returns true.
            if ((userDetailVo3.getIsEvaluate() == 2) || !(mainBean.getData().getUserDetailVo().getIsChatAndIsPhoto())) {
                TextView tv_eval2 = (TextView) this.getChildView(R.id.tv_eval);
                tv_eval2.setVisibility(View.GONE);
                ImageView iv_eval_arrow2 = (ImageView) this.getChildView(R.id.iv_eval_arrow);
                iv_eval_arrow2.setVisibility(View.GONE);
            }
        }

        PersionMainBean.DataBean.UserDetailVoBean userInfo = this.userDetail;
        // Header, badges, lists and album are bound only when userDetail is set.
        if (userInfo != null) {
            setTitleText(userInfo.getNickname());
            TextView tv_label = (TextView) this.getChildView(R.id.tv_label);
            // Badges: tv_label is shown for an owner with isGoddess 2 and sex 2, tv_people for
            // authType 2, and tv_vip for isVip 2 and sex 1.
            tv_label.setVisibility(userInfo.getIsGoddess() == 2 && userInfo.getSex() == 2 ? View.VISIBLE : View.GONE);
            TextView tv_people = (TextView) this.getChildView(R.id.tv_people);
            tv_people.setVisibility(userInfo.getAuthType() == 2 ? View.VISIBLE : View.GONE);
            TextView tv_vip = (TextView) this.getChildView(R.id.tv_vip);
            tv_vip.setVisibility((userInfo.getIsVip() == 2 && userInfo.getSex() == 1) ? View.VISIBLE : View.GONE);
            if (viewType == 1) {
                TextView tv_distance = (TextView) this.getChildView(R.id.tv_distance);
                tv_distance.setVisibility(View.GONE);
                TextView tv_online = (TextView) this.getChildView(R.id.tv_online);
                tv_online.setVisibility(View.GONE);

            } else {
                TextView tv_distance = (TextView) this.getChildView(R.id.tv_distance);
                tv_distance.setText(CommonUtils.formatDistance(userInfo.getDistance()));
                updateOnlineText();
                // A positive "tance" extra overrides the server distance, and the default -1.0
                // keeps the server value. Example: openWithDistance(1.5, ...) shows
                // CommonUtils.formatDistance(1.5).
                if (this.getTance() > 0) {
                    tv_distance.setText(CommonUtils.formatDistance(this.getTance()));
                }

            }
            ((ImageView) this.getChildView(R.id.iv_love)).setImageResource(userInfo.getIsBeckoning() == 2 ? R.mipmap.ic_like_on : R.mipmap.ic_like_off);
            ((ImageView) this.getChildView(R.id.iv_sex)).setImageResource(userInfo.getSex() == 1 ? R.mipmap.ic_sex_boy : R.mipmap.ic_sex_girl);
            ImageView iv_love = (ImageView) this.getChildView(R.id.iv_love);
            iv_love.setVisibility(viewType == 1 ? View.GONE : View.VISIBLE);
            this.onLayoutReady();
            // Skips the avatar load once the activity is destroyed, because the load is bound to
            // this activity's context.
            if (!CommonUtils.isActivityDestroyed(this))
                ImageLoader.load(mContext, userInfo.getAvatar(), (ImageView) this.getChildView(R.id.iv_head), 10);

            // Lock overlay, shown instead of the photo grid under the same rule as the
            // ll_mine_phone listener; its caption reports the album size and getRedPhotoNum().
            if (viewType == 2 && userInfo.getIsPay() == 2 && userInfo.getIsChat() == 1 && userInfo.getIsPhoto() == 1 && userInfo.getSex() == 2) {

                LinearLayout ll_lock = (LinearLayout) this.getChildView(R.id.ll_lock);
                ll_lock.setVisibility(View.VISIBLE);
                RecyclerView rcy_phone = (RecyclerView) this.getChildView(R.id.rcy_phone);
                rcy_phone.setVisibility(View.GONE);

                TextView tv_del_block = (TextView) this.getChildView(R.id.tv_del_block);
                tv_del_block.setText("解锁TA的相册（" + userInfo.getPayMoney() + "");
                TextView tv_phone_num = (TextView) this.getChildView(R.id.tv_phone_num);
                tv_phone_num.setText("" + mainBean.getData().getUserAlbumList().size() + "张照片，其中" + userInfo.getRedPhotoNum() + "");
            } else {

                LinearLayout ll_lock = (LinearLayout) this.getChildView(R.id.ll_lock);
                ll_lock.setVisibility(View.GONE);
                RecyclerView rcy_phone = (RecyclerView) this.getChildView(R.id.rcy_phone);
                rcy_phone.setVisibility(View.VISIBLE);

            }


            TextView tv_city = (TextView) this.getChildView(R.id.tv_city);
            String address = userInfo.getAddress();
            // A null or empty address falls back to AppConfig.defaultCity.
            if (address == null || address.length() == 0) {
                tv_city.setText(AppConfig.defaultCity.getValue());
            } else {
                tv_city.setText(userInfo.getAddress());
            }

            TextView tv_ago = (TextView) this.getChildView(R.id.tv_ago);
            tv_ago.setText(userInfo.getAgeStr());

            TextView tv_career = (TextView) this.getChildView(R.id.tv_career);
            tv_career.setText(userInfo.getOccupationTwoName());

            TextView tv_love = (TextView) this.getChildView(R.id.tv_love);
            tv_love.setText(userInfo.getHobbyStr());

            TextView tv_pir = (TextView) this.getChildView(R.id.tv_pir);
            tv_pir.setText(userInfo.getPrincipleStr());


            CharSequence introduction = userInfo.getIntroduction();
            boolean introEmpty = introduction == null || introduction.length() == 0;

            TextView tv_intr;
            if (introEmpty) {
                tv_intr = (TextView) this.getChildView(R.id.tv_intr);
                tv_intr.setText("");
            } else {
                tv_intr = (TextView) this.getChildView(R.id.tv_intr);
                tv_intr.setText(userInfo.getIntroduction());

            }

            // A new EvaluateAdapter is built on each bind and filled from the current evaluation
            // list, so repeated binds do not accumulate items.
            BaseAdapter<PersionMainBean.UserEvaluateVo> adapter = new EvaluateAdapter();
            List list = adapter.getData();
            List<PersionMainBean.UserEvaluateVo> userEvaluateList = mainBean.getData().getUserEvaluateList();
            list.addAll(userEvaluateList);

            RecyclerView recy_label = (RecyclerView) this.getChildView(R.id.recy_label);
            recy_label.setLayoutManager(new GridLayoutManager(mContext, 3));
            recy_label = (RecyclerView) this.getChildView(R.id.recy_label);
            recy_label.setAdapter(adapter);


            RecyclerView rcy_phone = (RecyclerView) this.getChildView(R.id.rcy_phone);
            rcy_phone.setLayoutManager(new GridLayoutManager(this, 3));

            // The photo adapter sits in a Ref.ObjectRef so AlbumImageClickListener can reach it;
            // setOwnProfile follows mode 1, and refresh() is called after the album list is
            // appended.
            Ref.ObjectRef<PhotoAdapter> adapter2 = new Ref.ObjectRef<>();
            adapter2.element = new PhotoAdapter();

            adapter2.element.setOwnProfile(this.viewType == 1);
            rcy_phone = (RecyclerView) this.getChildView(R.id.rcy_phone);

            rcy_phone.setAdapter(adapter2.element);
            List data = adapter2.element.getData();

            List<PersionMainBean.UserAlbumListBean> userAlbumList = mainBean.getData().getUserAlbumList();
            data.addAll(userAlbumList);
            adapter2.element.refresh();
            adapter2.element.setOnItemClickListener(new AlbumImageClickListener(adapter2, userInfo, this));

        }
    }


    /**
     * Launch helpers for the profile screen; both pass the target id and type 2. The logged-in
     * user's own id launches without the sex check, and initView then switches to mode 1, while a
     * target of the viewer's own sex gets the toast "不可查看同性用户" and nothing is launched.
     */
    public static final class Companion {
        public Companion() {
        }

        public final void open(int userId, int sex, Context context) {
            // currentId is the logged-in user's id from UserManager, compared with the numeric
            // target id.
            int currentId = UserManager.INSTANCE.getUserInfo().getId();
            Integer viewType = 2;


            if (userId == currentId) {
                AnkoInternals.internalStartActivity(context, MineMainActivity.class, new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", viewType)});
                return;
            }
            if (UserManager.INSTANCE.getUserInfo().getSex() == sex) {
                Toast toast = Toast.makeText(context, "不可查看同性用户", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            AnkoInternals.internalStartActivity(context, MineMainActivity.class, new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", viewType)});


        }

        /**
         * Same rules as open; launches for other users also carry the distance under "tance",
         * which bindPersonalInfo prefers when it is positive.
         */
        public final void openWithDistance(double tance, int userId, int sex, Context context) {
            int currentId = UserManager.INSTANCE.getUserInfo().getId();
            Integer viewType = 2;


            if (userId == currentId) {
                AnkoInternals.internalStartActivity(context, MineMainActivity.class, new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", viewType)});
                return;
            }
            if (UserManager.INSTANCE.getUserInfo().getSex() == sex) {
                Toast toast = Toast.makeText(context, "不可查看同性用户", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            AnkoInternals.internalStartActivity(context, MineMainActivity.class, new Pair[]{TuplesKt.to("userId", userId), TuplesKt.to("type", viewType), TuplesKt.to("tance", tance)});
        }
    }
}
