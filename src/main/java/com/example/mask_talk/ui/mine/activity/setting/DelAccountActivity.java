/*
 * Shows a warning about what deleting the account removes, with a button that goes back and one
 * that asks for confirmation. Confirming in the dialog closes it and opens DelAccountCodeActivity.
 * Cancelling only closes it. The dialog returned by CommonDialogs is kept in a field so that both
 * dialog buttons can dismiss the same instance.
 */
package com.example.mask_talk.ui.mine.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;

import com.example.mask_talk.base.BaseActivity;
import app.helper.CommonDialogs;
import kotlin.Pair;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

/**
 * This is an activity about deleting the account.
 */
public final class DelAccountActivity extends BaseActivity {

    private HashMap<Integer, View> viewCache;

    /**
     * Set each time the confirm button is tapped. It is read by the dialog's own click handlers,
     * which run only after showConfirmDialog has returned and the field holds the new dialog.
     */
    private Dialog dialog;

    /**
     * Shown verbatim in tv_content by initView; the "\n\n" pairs put a blank line between the
     * three numbered points.
     */
    private String content = "请注意，一旦注销账户：\n\n" +
            "1：您账号的个人信息和历史信息（包括但不限于个人资料，头像，聊天钱包余额，钱包记录，个人主页，相册，动态，等）都将无法找回。\n\n" +
            "2：注销后您将无法再使用当前账号登录本平台，其他用户将无法通过当前账号联系您， "+
            "但您可以再次注册（所有信息，资料重新设置）。\n\n" +
            "3：注销账户是不可恢复的操作。";

    public final Dialog getDialog() {
        return dialog;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void initView() {

        ((TextView) findCachedViewById(R.id.tv_content)).setText(content);
        setTitleText("注销账户");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_del_account);
    }

    @Override
    public void initListener() {

        findCachedViewById(R.id.tv_none).setOnClickListener(v -> onBackPressed());
        findCachedViewById(R.id.tv_sure).setOnClickListener(v -> {
            dialog = CommonDialogs.INSTANCE.showConfirmDialog(mContext,"您正在注销当前账户！",
                    "我再想想","确认注销",
                    v1 -> dialog.dismiss(), v2 -> {
                dialog.dismiss();
                // Starts the next step with no extras (empty Pair array). This activity stays on
                // the back stack.
                AnkoInternals.internalStartActivity(this, DelAccountCodeActivity.class, new Pair[0]);
            });
        });
    }

    /**
     * Looks up a view by id once and caches it.
     */
    public View findCachedViewById(int id) {
        // The map is created lazily on first lookup.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null from findViewById is cached but still counts as a miss, so that id is looked up
        // again each call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
