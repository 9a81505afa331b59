/*
 * Lets the user link or unlink two third-party login accounts, platform type 1
 * (SHARE_MEDIA.WEIXIN) and type 2 (SHARE_MEDIA.QQ), using the stored profile. Each button handler
 * reads UserManager's cached user info. A null or empty id means unbound, and the handler calls
 * requestBindOrUnbind with opt 1 at once; otherwise a confirm dialog leads to opt 2. Unbinding
 * posts to Api.relationOpt directly, while binding saves platformType and optType in fields and
 * calls authorize. onComplete then reads those fields and posts them with the returned name and
 * uid. After either request succeeds, the local user info is changed and saved, and
 * updateBindViews redraws both rows.
 */
package com.example.mask_talk.ui.mine.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.helper.CommonDialogs;

import app.common.lib.base.TitleActivity;
import com.example.mask_talk.utils.user.UserManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Map;

/**
 *     desc   : 关联账号
 */
public final class RelevanceAccountActivity extends TitleActivity {
    /**
     * Lazily created map from view id to the found view, filled by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Platform (1 or 2) and operation (1 means bind) saved by requestBindOrUnbind before
     * authorizing, so that onComplete can send them; both stay -1 until the first bind attempt.
     */
    public int platformType = -1;
    public int optType = -1;
    /**
     * Confirm dialog now on screen, kept so that its own button listeners can dismiss it through
     * getDialog.
     */
    public Dialog dialog;

    public final Dialog getDialog() {
        return this.dialog;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void initView() {
        this.setTitleText("关联账号");
        // Draws both rows from the stored user info as soon as the views exist.
        this.updateBindViews();
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_relevance_account);
    }

    @Override
    public void initListener() {
        // Row for platform type 1, whose id comes from getWxId; null and empty both count as
        // unbound, so a tap binds, and any other value asks before unbinding.
        this.findCachedViewById(R.id.tv_rec_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UserInfoBean userInfo = UserManager.INSTANCE.getUserInfo();
                CharSequence wxId = userInfo.getWxId();
                int wxUnbound;
                if (wxId != null) {
                    wxUnbound = wxId.length() == 0 ? 1 : 0;
                } else {
                    wxUnbound = 1;
                }

                int platformType = 1;
                int optType;
                if (wxUnbound != 0) {
                    optType = 1;
                    RelevanceAccountActivity.this.requestBindOrUnbind(platformType, optType);
                } else {
                    optType = 2;
                    // Unbinding asks for confirmation first; this dialog has only a confirm
                    // button, and its listener sends the request before dismissing the dialog.
                    RelevanceAccountActivity.this.setDialog(CommonDialogs.INSTANCE.showConfirmDialog(RelevanceAccountActivity.this.mContext, "解除绑定后，您将无法继续使用此账号登录。您确定要解除绑定吗？", "确定", new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            RelevanceAccountActivity.this.requestBindOrUnbind(platformType, optType);
                            RelevanceAccountActivity.this.getDialog().dismiss();
                        }
                    }));
                }

            }
        });
        // Same flow for platform type 2 using getQqId, except that its dialog adds a cancel button
        // that only dismisses.
        this.findCachedViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UserInfoBean userInfo = UserManager.INSTANCE.getUserInfo();
                CharSequence qqId = userInfo.getQqId();
                int qqUnbound;
                if (qqId != null) {
                    qqUnbound = qqId.length() == 0 ? 1 : 0;
                } else {
                    qqUnbound = 1;
                }

                int platformType = 2;
                int optType;
                if (qqUnbound != 0) {
                    optType = 1;
                    RelevanceAccountActivity.this.requestBindOrUnbind(platformType, optType);
                } else {
                    optType = 2;
                    RelevanceAccountActivity.this.setDialog(CommonDialogs.INSTANCE.showConfirmDialog(RelevanceAccountActivity.this.mContext, "解除绑定后，您将无法继续使用此账号登录。您确定要解除绑定吗？", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            RelevanceAccountActivity.this.requestBindOrUnbind(platformType, optType);
                            RelevanceAccountActivity.this.getDialog().dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            RelevanceAccountActivity.this.getDialog().dismiss();
                        }
                    }));
                }

            }
        });
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int status, Map<String, String> data) {
        super.onComplete(platform, status, data);
        // Builds the bind request from the fields saved by requestBindOrUnbind plus the
        // authorization data; userId comes from the superclass.
        this.showLoading();
        Map<String, Object> params = new HashMap<>();
        /*这两步是分别存进去的*/
        params.put("optType", this.optType);
        params.put("type", this.platformType);
        params.put("userId", this.userId);
        String name = data != null ? data.get("name") : null;
        // Null data or a missing "name" or "uid" entry throws NullPointerException here, before
        // any request is sent.
        if (name == null) {
            Intrinsics.throwNpe();
        }

        params.put("name", name);
        final String uid = data != null ? data.get("uid") : null;
        if (uid == null) {
            Intrinsics.throwNpe();
        }

        params.put("identification", uid);
        // On success the profile is updated by which SHARE_MEDIA value came back, not by the saved
        // platformType; any other platform leaves both ids unchanged but still saves and redraws.
        HttpManager.getInstance().post(Api.relationOpt, params, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                RelevanceAccountActivity.this.dismissLoading();
                Toast.makeText(RelevanceAccountActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                //得到该用户的用户信息
                UserInfoBean userInfo = UserManager.INSTANCE.getUserInfo();
                if (platform == SHARE_MEDIA.QQ) {
                    //platform是被调用方法传进来的值
                    userInfo.setQqId(uid);

                    String qqName = data != null ? data.get("name") : null;
                    if (qqName == null) {
                        Intrinsics.throwNpe();
                    }

                    userInfo.setQqName(qqName);
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    userInfo.setWxId(uid);
                    String wxName = data != null ? data.get("name") : null;
                    if (wxName == null) {
                        Intrinsics.throwNpe();
                    }

                    userInfo.setWxName(wxName);
                }
                // Saving must come before the redraw, because updateBindViews rereads the info
                // from UserManager rather than using this local object.
                UserManager.INSTANCE.saveUserInfo(userInfo);
                RelevanceAccountActivity.this.updateBindViews();
            }
        });
    }

    /*绑定情况*/
    public final void updateBindViews() {
        // Both rows are derived the same way: for example, a qqId of "" shows 去绑定 with the label
        // "qq" and the bind style, while a non-empty id shows 解除绑定 with "qq " plus getQqName() and
        // the unbind style.
        UserInfoBean userInfo = UserManager.INSTANCE.getUserInfo();
        CharSequence boundId = userInfo.getQqId();
        int unbound;
        if (boundId != null) {
            unbound = boundId.length() == 0 ? 1 : 0;
        } else {
            unbound = 1;
        }

        if (unbound != 0) {
            TextView qqButton = (TextView) this.findCachedViewById(R.id.tv_qq);
            qqButton.setText("去绑定");
            TextView qqNameView = (TextView) this.findCachedViewById(R.id.tv_name_qq);
            qqNameView.setText("qq");
            qqButton.setBackgroundResource(R.drawable.bg_bind_button);
            qqButton.setTextColor(ContextCompat.getColor(this.mContext, R.color.bind_text));
        } else {
            TextView qqButton = (TextView) this.findCachedViewById(R.id.tv_qq);
            qqButton.setText("解除绑定");
            TextView qqNameView = (TextView) this.findCachedViewById(R.id.tv_name_qq);
            qqNameView.setText("qq " + userInfo.getQqName());
            qqButton.setBackgroundResource(R.drawable.bg_unbind_button);
            qqButton.setTextColor(ContextCompat.getColor(this.mContext, R.color.unbind_text));
        }

        // Reuses boundId and unbound for the second row, platform type 1.
        boundId = userInfo.getWxId();
        if (boundId != null) {
            unbound = boundId.length() == 0 ? 1 : 0;
        } else {
            unbound = 1;
        }

        if (unbound != 0) {
            TextView wxButton = (TextView) this.findCachedViewById(R.id.tv_rec_del);
            wxButton.setText("去绑定");
            TextView wxNameView = (TextView) this.findCachedViewById(R.id.tv_name_wx);
            wxNameView.setText("微信");
            wxButton.setBackgroundResource(R.drawable.bg_bind_button);
            wxButton.setTextColor(ContextCompat.getColor(this.mContext, R.color.bind_text));
        } else {
            TextView wxButton = (TextView) this.findCachedViewById(R.id.tv_rec_del);
            wxButton.setText("解除绑定");
            TextView wxNameView = (TextView) this.findCachedViewById(R.id.tv_name_wx);
            wxNameView.setText("微信 " + userInfo.getWxName());
            wxButton.setBackgroundResource(R.drawable.bg_unbind_button);
            wxButton.setTextColor(ContextCompat.getColor(this.mContext, R.color.unbind_text));
        }

    }

    /**
     * Opt 2 unbinds at once over the network; any other opt stores platform and opt in the fields
     * and starts authorization, where platform 1 means SHARE_MEDIA.WEIXIN and every other value
     * means SHARE_MEDIA.QQ.
     */
    public final void requestBindOrUnbind(int platform, int opt) {
        if (opt == 2) {
            this.showLoading();
            Map<String, Object> params = new HashMap<>();
            params.put("optType", opt);
            params.put("type", platform);

            params.put("userId", this.userId);
            HttpManager.getInstance().post(Api.relationOpt, params, new MyObserver(this) {
                //String responseStr是返回的响应
                @Override
                public void success(String responseStr) {
                    RelevanceAccountActivity.this.dismissLoading();
                    Toast.makeText(RelevanceAccountActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
                    //得到该用户的用户信息
                    UserInfoBean userInfo = UserManager.INSTANCE.getUserInfo();
                    // An empty string is what updateBindViews treats as unbound, so after saving,
                    // the row flips back to its bind state.
                    if (platform == 2) {
                        userInfo.setQqId("");
                    } else if (platform == 1) {
                        userInfo.setWxId("");
                    }
                    //存到本地
                    UserManager.INSTANCE.saveUserInfo(userInfo);
                    RelevanceAccountActivity.this.updateBindViews();
                }
            });
        } else {
            this.platformType = platform;
            this.optType = opt;
            if (this.platformType == 1) {
                this.authorize(SHARE_MEDIA.WEIXIN);
            } else {
                this.authorize(SHARE_MEDIA.QQ);
            }
        }
    }

    /**
     * Returns the view for an id, finding it once and caching it; a null result is stored too, but
     * since get then returns null, it is searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
