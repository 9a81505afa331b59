/*
 * Binds a phone number to a token and login type passed in through the intent, then routes the
 * user onward. verifyPhone checks the number, posts it with the token to checkToken and, on
 * success, starts a 60-second countdown on tv_code. submitBind checks the number and a 6-character
 * code, then posts checkBind. A success, or error 100002, stores the phone and opens
 * SelectSexActivity. Errors 100004 and 1 retry the pair through loginWithCode, which either loads
 * the user's basics and opens MainActivity or falls back to handleBindError. Views come from a
 * lazily built id-to-view cache, and the countdown subscription is kept so it can be restarted.
 */
package com.example.mask_talk.ui.pub;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.LoginBean;
import com.example.mask_talk.bean.UserBean;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.main.MainActivity;
import com.google.gson.Gson;

import com.example.mask_talk.base.BaseActivity;
import app.utils.PhoneUtils;
import com.example.mask_talk.utils.user.UserManager;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class BindPhoneActivity extends BaseActivity {

    /**
     * Each intent extra is read on first access only; the token is null if the extra is absent,
     * and the login type is -1 if its extra is absent.
     */
    public final Lazy bindTokenLazy = LazyKt.lazy(() -> getIntent().getStringExtra("token"));
    public final Lazy loginTypeLazy = LazyKt.lazy(() -> getIntent().getIntExtra("loginType", -1));

    /**
     * Keeps the running countdown so that a new request can dispose of it before starting another.
     */
    public Disposable timerDisposable;
    public final int countdownSeconds = 60;
    /**
     * True while the countdown ticks; set to false on the final tick.
     */
    public boolean isCounting;


    /**
     * A raw map from view id (boxed Integer) to View, created by the first findCachedView call.
     */
    public HashMap viewCache;

    @Override
    public void initView() {
        showTitleBar(false);
        showBackButton(false);
        setStatusBarVisible(false);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    public void initListener() {
        // Both listeners go through findCachedView, so the layout set in initLayout must already
        // be in place.
        findCachedView(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                submitBind();
            }
        });
        findCachedView(R.id.tv_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                verifyPhone();
            }
        });
    }

    public final void verifyPhone() {
        final String phone = ((EditText) findCachedView(R.id.et_phone)).getText().toString();
        // An invalid number shows a toast and returns before any loading indicator or request.
        if (!PhoneUtils.isValidPhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();

        Map<String, Object> param = new HashMap<>();
        param.put("token", getBindToken());
        param.put("loginType", getLoginType());
        param.put("phone", phone);
        HttpManager.getInstance().post(Api.checkToken, param, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                BindPhoneActivity.this.dismissLoading();
                // The countdown starts only after the server accepts the token and phone; a
                // failure leaves tv_code clickable.
                startCountdown();
            }
        });
    }

    public final void submitBind() {
        EditText et_phone = (EditText) findCachedView(R.id.et_phone);
        final String phone = et_phone.getText().toString();

        EditText et_code = (EditText) findCachedView(R.id.et_code);
        final String code = et_code.getText().toString();

        if (!PhoneUtils.isValidPhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is checked: any 6 characters pass, digits or not.
        if (!(code.length() == 6)) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("token", getBindToken());
        param.put("loginType", getLoginType());
        param.put("phone", phone);
        param.put("code", code);

        HttpManager.getInstance().post(Api.checkBind, param, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                BindPhoneActivity.this.dismissLoading();
                // The stored user is read, given the new phone, and saved back before moving to
                // sex selection.
                UserInfoBean userInfoBean = UserManager.INSTANCE.getUserInfo();
                userInfoBean.setPhone(phone);
                UserManager.INSTANCE.saveUserInfo(userInfoBean);
                AnkoInternals.internalStartActivity(BindPhoneActivity.this, SelectSexActivity.class, new Pair[0]);
            }

            @Override
            public void onError(int errorCode, String msg, String responseString) {
                // The base handling runs first. The two checks are independent: 100004 or 1
                // retries as a code login with the same phone and code, while 100002 follows the
                // same path as a success.
                super.onError(errorCode, msg, responseString);
                if (errorCode == 100004 || errorCode == 1) {
                    loginWithCode(phone, code);
                }
                if (errorCode == 100002) {
                    UserInfoBean userInfoBean = UserManager.INSTANCE.getUserInfo();
                    userInfoBean.setPhone(phone);
                    UserManager.INSTANCE.saveUserInfo(userInfoBean);
                    AnkoInternals.internalStartActivity(BindPhoneActivity.this, SelectSexActivity.class, new Pair[0]);
                }
            }
        });
    }

    // Counts down on tv_code until a new code may be requested
    public final void startCountdown() {
        // Disposing of an unfinished timer keeps two countdowns from writing to tv_code at once.
        Disposable disposable = this.timerDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // interval emits 0, 1, 2, … one second apart, starting after the first second; take(60)
        // stops after value 59. Values are delivered on the main thread so the views can be
        // touched, and bindUntilEvent ends the stream when the activity is destroyed.
        this.timerDisposable = Observable.interval(1L, TimeUnit.SECONDS).take(this.countdownSeconds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<Long>() {
            @Override
            public final void accept(Long aLong) {
                // Worked example: tick 0 shows 59, tick 58 shows 1, and tick 59 re-enables tv_code
                // with its original label about 60 seconds after the start.
                if (aLong != null && aLong.longValue() == countdownSeconds - 1) {
                    isCounting = false;
                    TextView tv_code = (TextView) BindPhoneActivity.this.findCachedView(R.id.tv_code);
                    tv_code.setEnabled(true);
                    tv_code.setText("获取验证码");
                } else {
                    isCounting = true;
                    TextView tv_code = (TextView) BindPhoneActivity.this.findCachedView(R.id.tv_code);
                    tv_code.setEnabled(false);
                    tv_code.setText(String.valueOf((countdownSeconds - 1) - aLong.longValue()));
                }
            }
        });
    }

    public final void loginWithCode(final String phone, String code) {
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("phone", phone);
        param.put("code", code);
        // The type is sent as the string "5", not as a number.
        param.put("type", "5");
        HttpManager.getInstance().post(Api.login, param, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                UserBean bean = BindPhoneActivity.this.gson.fromJson(responseString, UserBean.class);
                UserInfoBean userInfo = bean.getData();
                // The numeric user id from the login reply is passed as a string to load the full
                // profile.
                fetchUserBasics(String.valueOf(userInfo.getId()));
            }

            @Override
            public void onError(int code, String msg, String responseString) {
                // Every login failure, whatever its code, is handed on together with the response
                // body and the phone.
                handleBindError(responseString, code, phone);
            }
        });
    }

    /**
     * Signs the previous user out, stores the fetched profile marked as registered and keeps its
     * token, then opens MainActivity with the extra type "1".
     */
    public final void fetchUserBasics(String userId) {
        showLoading();

        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        HttpManager.getInstance().post(Api.getUserBasics, param, new MyObserver(this) {
            @Override
            public void success(String responseString) {
                BindPhoneActivity.this.dismissLoading();

                UserBean bean = BindPhoneActivity.this.gson.fromJson(responseString, UserBean.class);
                UserInfoBean userInfo = bean.getData();
                // The profile is marked as registered before it is saved.
                userInfo.setRegister(true);

                UserManager.INSTANCE.logout();
                UserManager.INSTANCE.saveUserInfo(bean.getData());
                // The token from the fetched profile is also stored separately under the key
                // "token".
                UserManager.INSTANCE.put("token", userInfo.getToken());

                AnkoInternals.internalStartActivity(BindPhoneActivity.this, MainActivity.class, new Pair[]{TuplesKt.to("type", "1")});
                BindPhoneActivity.this.dismissLoading();
            }
        });
    }

    public final void handleBindError(String responseString, int code, String phone) {
        UserInfoBean userInfoBean = UserManager.INSTANCE.getUserInfo();
        // The register flag is cleared here, but the stored user is saved only inside the 100002
        // and 100001 branches below.
        userInfoBean.setRegister(false);
        LoginBean loginBean;
        // An empty body gives a null loginBean, which makes the 100001 branch below skip; for
        // example, code 100001 with "" does nothing further.
        if (responseString.length() > 0) {
            loginBean = (new Gson()).fromJson(responseString, LoginBean.class);
        } else {
            loginBean = null;
        }
        if (code == 100002) {
            userInfoBean.setPhone(phone);
            UserManager.INSTANCE.saveUserInfo(userInfoBean);
            AnkoInternals.internalStartActivity(this, SelectSexActivity.class, new Pair[0]);
        }
        // Copies sex, phone and user id from the response into the stored user. It then routes on
        // sex: 1 without an invite code opens RegisterPleaseCodeActivity, anything else opens
        // PersionInfoActivity.
        if (code == 100001 && loginBean != null) {
            LoginBean.DataBean loginData = loginBean.getData();
            userInfoBean.setSex(loginData.getSex());

            loginData = loginBean.getData();
            userInfoBean.setPhone(loginData.getPhone());

            loginData = loginBean.getData();
            userInfoBean.setId(loginData.getUserId());

            UserManager.INSTANCE.saveUserInfo(userInfoBean);
            // The sex checked here is the one just copied from the response; the invite flag comes
            // from the last getData call.
            if (userInfoBean.getSex() == 1 && !loginData.isInvited()) {
                AnkoInternals.internalStartActivity(this, RegisterPleaseCodeActivity.class, new Pair[0]);
            } else {
                AnkoInternals.internalStartActivity(this, PersionInfoActivity.class, new Pair[0]);
            }
        }
    }

    public final String getBindToken() {
        // The cast result may be null when the intent had no token.
        return (String) this.bindTokenLazy.getValue();
    }

    public final int getLoginType() {
        // Unboxes the lazily read extra, giving -1 when no login type was passed.
        return ((Number) this.loginTypeLazy.getValue()).intValue();
    }

    /**
     * On the first request for an id, it calls findViewById and stores the result; later requests
     * return the stored view.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(viewId);
        // A null from findViewById is stored too, but it reads back as absent, so a missing view
        // is looked up again on each call.
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }


}
