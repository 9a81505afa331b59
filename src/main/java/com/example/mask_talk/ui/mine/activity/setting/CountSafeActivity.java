package com.example.mask_talk.ui.mine.activity.setting;

import android.content.Intent;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.ui.mine.activity.ChangeBindPhoneActivity;
import com.example.mask_talk.utils.user.UserManager;

/**
 * Account and safety: the bound phone (tapping it changes it), the linked accounts and closing the account.
 */
public final class CountSafeActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_count_safe);
    }

    @Override
    public void initView() {
        setTitleText("账号与安全");
    }

    @Override
    public void initListener() {
        findViewById(R.id.ll_phone).setOnClickListener(v -> startActivity(new Intent(this, ChangeBindPhoneActivity.class)));
        findViewById(R.id.ll_relevance).setOnClickListener(v -> startActivity(new Intent(this, RelevanceAccountActivity.class)));
        findViewById(R.id.ll_del_account).setOnClickListener(v -> startActivity(new Intent(this, DelAccountActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The phone may have been changed on the screens this one opens.
        ((TextView) findViewById(R.id.tv_phone)).setText(UserManager.INSTANCE.getUserInfo().getPhone());
    }
}
