/*
 * Gives each fragment a fixed lifecycle: onAttach keeps the context and host, onCreate registers
 * with EventBus, onCreateView inflates getLayoutId(), onViewCreated calls initView, and onDestroy
 * unregisters. Because registration spans onCreate to onDestroy, events can arrive while the view
 * is gone, so handlers should check findView for null.
 */
package com.example.mask_talk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import common.lib.core.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's fragments: the view is getLayoutId() inflated, then initView() fills it. Every
 * fragment receives EventMessage in onEventMainThread while it exists.
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;
    public Activity mActivity;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // mActivity is null before attach, and neither field is cleared after detach.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public View findView(int id) {
        // Returns null before onCreateView and after the view is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    /** The host screen's loading dialog (when the host is one of the app's screens). */
    public void showLoading() {
        // With any other host, nothing happens.
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).showLoading();
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity) getActivity()).dismissLoading();
    }

    public void showToast(String text) {
        ToastUtils.with(mContext).show(text);
    }

    public void clearViewCache() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
    }
}
