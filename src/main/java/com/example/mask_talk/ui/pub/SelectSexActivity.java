/*
 * Registration step where the user chooses a sex, optionally enters an invite code and confirms in
 * a dialog. It then submits phone, sex and invite code. The sex field is 0 until an icon is
 * tapped; both the dialog's confirm handler and submitRegister refuse to send while it is 0. On
 * success the returned user id is stored in the saved user info before PersionInfoActivity opens
 * and this screen finishes.
 */
package com.example.mask_talk.ui.pub;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.SelectSixBean;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.google.gson.Gson;

import com.example.mask_talk.base.BaseActivity;
import app.helper.CommonDialogs;
import com.example.mask_talk.utils.user.UserManager;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;

public final class SelectSexActivity extends BaseActivity {
    /**
     * 0 means not chosen yet; the girl icon sets 2 and the man icon sets 1.
     */
    public int sex;
    public HashMap viewCache;

    @Override
    public void initView() {
        // Full-screen step with no title bar or status bar, and back disabled through the base
        // class.
        this.showTitleBar(false);
        this.setStatusBarVisible(false);
        this.setBackEnabled(false);
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_select_sex);
    }

    @Override
    public void initListener() {
        this.findCachedViewById(R.id.iv_select_girl).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Stores 2 and swaps both icons so only the girl icon shows as selected. The
                // button gets its active background only after a first choice is made.
                SelectSexActivity.this.setSex(2);
                ((ImageView) SelectSexActivity.this.findCachedViewById(R.id.iv_select_girl)).setImageResource(R.mipmap.ic_sex_girl_selected);
                ((ImageView) SelectSexActivity.this.findCachedViewById(R.id.iv_select_man)).setImageResource(R.mipmap.ic_sex_man_normal);
                SelectSexActivity.this.findCachedViewById(R.id.btn_bind).setBackgroundResource(R.drawable.bg_sex_next);
            }
        });
        this.findCachedViewById(R.id.iv_select_man).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Mirror of the girl handler: stores 1 and shows only the man icon as selected.
                SelectSexActivity.this.setSex(1);
                ((ImageView) SelectSexActivity.this.findCachedViewById(R.id.iv_select_girl)).setImageResource(R.mipmap.ic_sex_girl_normal);
                ((ImageView) SelectSexActivity.this.findCachedViewById(R.id.iv_select_man)).setImageResource(R.mipmap.ic_sex_man_selected);
                SelectSexActivity.this.findCachedViewById(R.id.btn_bind).setBackgroundResource(R.drawable.bg_sex_next);
            }
        });
        this.findCachedViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The real submit happens only from the dialog's confirm button. Confirming with
                // no choice shows a toast instead of submitting.
                CommonDialogs.showConfirmDialog(true, SelectSexActivity.this, "注册后将不能修改性别，确定吗？", new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        if (SelectSexActivity.this.getSex() != 0) {
                            SelectSexActivity.this.submitRegister();
                        } else {
                            Toast.makeText(SelectSexActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public final void submitRegister() {
        // Repeats the sex check so a direct call still cannot submit with 0.
        if (this.sex == 0) {
            Toast.makeText(this, "请先选择性别", Toast.LENGTH_SHORT).show();
        } else {
            this.showLoading();
            Map<String, Object> paramsMap = new HashMap<>();
            // The phone comes from the stored user info, which must already exist at this point.
            String phone = UserManager.INSTANCE.getUserInfo().getPhone();
            paramsMap.put("phone", phone);
            paramsMap.put("sex", this.sex);
            EditText inviteView = (EditText) this.findCachedViewById(R.id.edt_invite);
            Editable inviteCode = inviteView.getText();
            // Sends the invite field's current Editable text under "registerInviteCode"; it may be
            // empty.
            paramsMap.put("registerInviteCode", inviteCode);
            HttpManager.getInstance().post(Api.setSex, paramsMap, new MyObserver(this) {
                @Override
                public void success(String response) {
                    SelectSixBean bean = new Gson().fromJson(response, SelectSixBean.class);
                    // Only the returned user id is copied into the stored user info, and it is
                    // saved before navigating so the next screen sees it.
                    UserInfoBean userInfo = UserManager.INSTANCE.getUserInfo();
                    SelectSixBean.DataBean data = bean.getData();
                    userInfo.setId(data.getUserId());
                    UserManager.INSTANCE.saveUserInfo(userInfo);
                    SelectSexActivity.this.dismissLoading();
                    // Opens PersionInfoActivity with no extras and finishes, so this step cannot
                    // be returned to.
                    AnkoInternals.internalStartActivity(SelectSexActivity.this, PersionInfoActivity.class, new Pair[0]);
                    SelectSexActivity.this.finish();
                }
            });
        }

    }

    public final int getSex() {
        return this.sex;
    }

    public final void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Same lazy id-to-View cache as the other screens; a null lookup is retried on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
