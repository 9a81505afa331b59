package com.example.mask_talk.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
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
    /** The signed-in user's id ("-1" when nobody is signed in). */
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
        userId = String.valueOf(UserManager.INSTANCE.getUserInfo().getId());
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

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
    }
}
