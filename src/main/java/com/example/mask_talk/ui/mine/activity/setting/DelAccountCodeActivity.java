/*
 * Closes the account after an SMS check. The phone used is the one in the cached user, not a typed
 * one. Tapping send requests a code and starts the countdown on the send label once the request
 * succeeds. Confirming posts the user id, that phone and the typed code to the close-account
 * endpoint. On success the app's user session and the RongIM connection are both logged out, and
 * the login screen replaces the whole task.
 */
package com.example.mask_talk.ui.mine.activity.setting;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.common.base.ui.activity.BaseCountdownActivity;
import com.example.mask_talk.R;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.pub.LoginActivity;
import com.example.mask_talk.utils.user.UserManager;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;

/**
 * Closes the account after an SMS code sent to the bound phone; the user is signed out and login opens.
 */
public final class DelAccountCodeActivity extends BaseCountdownActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_del_account_code);
    }

    @Override
    public void initView() {
        setTitleText("注销账户");
        ((TextView) findViewById(R.id.tv_phone)).setText("验证码将发送到您绑定的手机号 " + phone());
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_send).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_sure).setOnClickListener(v -> closeAccount());
    }

    /**
     * The phone is read from the cached user on each call, so the number shown, the one the code
     * goes to and the one sent with the close request all come from the same source.
     */
    private String phone() {
        return UserManager.INSTANCE.getUserInfo().getPhone();
    }

    private void sendCode() {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone());
        HttpManager.getInstance().post(Api.getSmsCode, params, new MyObserver(this) {
            @Override
            public void success(String response) {
                dismissLoading();
                // The countdown starts only after the server accepts the code request.
                startCountdown(findViewById(R.id.tv_send));
            }
        });
    }

    private void closeAccount() {
        String code = ((EditText) findViewById(R.id.et_code)).getText().toString().trim();
        // Only emptiness is checked here; the server decides whether the code is right.
        if (code.isEmpty()) {
            showToast("请输入验证码");
            return;
        }
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("phone", phone());
        params.put("code", code);
        HttpManager.getInstance().post(Api.closeAccount, params, new MyObserver(this) {
            @Override
            public void success(String response) {
                dismissLoading();
                // Both sessions end before login opens: the app's own user data first, then the
                // chat connection.
                UserManager.INSTANCE.logout();
                RongIM.getInstance().logout();
                // NEW_TASK together with CLEAR_TASK removes every activity of this task, this one
                // included, so no finish call is needed and back cannot return to the closed
                // account.
                startActivity(new Intent(mContext, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    @Override
    public void onCountdownTick(TextView view, String seconds) {
        view.setText(seconds + "s后重新获取");
    }

    @Override
    public void resetCountdown(TextView view) {
        view.setText("发送验证码");
    }
}
