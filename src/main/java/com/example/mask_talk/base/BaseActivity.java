package com.example.mask_talk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.utils.user.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's screens: initLayout sets the content, initView fills it, initListener sets the
 * listeners, initData loads what the screen needs. A layout that includes layout/include_title
 * gets the title bar (back, title and the right-hand text tv_Right). Every screen receives
 * EventMessage in onEventMainThread.
 */
public abstract class BaseActivity extends cn.sinata.xldutils.activitys.BaseActivity {
    public Context mContext;
    /** The signed-in user's id, or null. */
    public String userId;
    public View title_view;
    public TextView tv_Right;

    public abstract void initLayout();

    public abstract void initView();

    public void initListener() {
    }

    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        mContext = this;
        UserManager.init(getApplicationContext());
        UserInfoBean user = UserManager.INSTANCE.getUserInfo();
        userId = user == null ? null : user.getId();
        initLayout();
        title_view = findViewById(R.id.title_view);
        tv_Right = findViewById(R.id.tv_Right);
        View back = findViewById(R.id.iv_title_back);
        if (back != null) back.setOnClickListener(v -> onBackPressed());
        initView();
        initListener();
        initData();
    }

    public void setTitleText(String title) {
        TextView view = findViewById(R.id.tv_title);
        if (view != null) view.setText(title);
    }

    public void dismissLoading() {
        dismissProgress();
    }

    public void hideKeyboard(View view, Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
    }
}
