/*
 * Base activity for the app's screens: in onCreate it locks orientation, finishes a duplicate
 * launcher instance, registers a receiver that finishes the screen on a package-wide close
 * broadcast, and optionally registers with the event bus. Event-bus callbacks are forwarded to the
 * overridable onEvent and onRetry hooks. One lazily created loading dialog serves the progress
 * methods. onDestroy undoes each registration, sets the destroyed flag that later showProgress
 * calls check, and disposes the Rx subscriptions. usesEventBus and isReceiverEnabled are read in
 * both onCreate and onDestroy, so an override must return the same value both times.
 */
package cn.sinata.xldutils.activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sinata.xldutils.R;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import common.lib.core.dialog.LoadingDialog;
import common.lib.core.event.EventBusHelper;
import common.lib.core.event.EventListener;
import common.lib.core.event.Events;
import common.lib.core.util.ActivityUtils;
import common.lib.core.util.ToastUtils;
import common.lib.core.view.helper.ViewFinder;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends RxAppCompatActivity {
    public Context context;

    public boolean portrait = true;
    public boolean destroyed = false;
    public ViewFinder viewHelper;

    public String closeAction;
    /**
     * Finishes this activity only when the broadcast's action matches closeAction, so one
     * broadcast closes every open screen that registered it.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), closeAction)) {
                finish();
            }
        }
    };

    public EventListener eventListener = null;
    public LoadingDialog progressDialog;

    /**
     * 消除progressDialog
     */
    public void dismissProgress() {
        // Safe to call at any time: it does nothing before the first showProgress or when the
        // dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showLoading(){
        showProgress("加载中...");
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the early return below, so onDestroy can still dispose it when the
        // activity finishes at once.
        disposables = new CompositeDisposable();
        // Below Android O the screen is always portrait; from O on, only when portrait is still
        // true, so setPortrait(false) must run before this point to take effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if (portrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // A launcher MAIN intent arriving at a screen that is not the task root means the app is
        // already running; finishing here returns the user to the existing task, and the return
        // skips every registration below.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }


        // For package "com.demo" this gives "cn.sinata.base.com.demo.all.close".
        closeAction = String.format("cn.sinata.base.%s.all.close", getPackageName());
        if (isReceiverEnabled()) {
            registerReceiver(closeReceiver, new IntentFilter(closeAction));
        }
        ActivityUtils.attach(this);
        ActivityUtils.configure(this);
        context = this;
        destroyed = false;

        viewHelper = new ViewFinder(this);

        // 将监听器的回调转发给当前页面
        eventListener = new EventListener() {
            @Override
            public void onEvent(Events.Event event) {
                super.onEvent(event);
                BaseActivity.this.onEvent(event);
            }

            @Override
            public void onRetry() {
                super.onRetry();
                BaseActivity.this.onRetry();
            }
        };

        if (usesEventBus()) {
            EventBusHelper.register(this);
            EventBusHelper.register(eventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usesEventBus()) {
            EventBusHelper.unregister(this);
            EventBusHelper.unregister(eventListener);
        }
        if (isReceiverEnabled()) {
            try {
                // Wrapped in try because the receiver was never registered when onCreate returned
                // early.
                unregisterReceiver(closeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (viewHelper != null) {
            viewHelper.clear();
        }
        // Set before dismissing so any later showProgress call returns without building a dialog
        // on a dead window.
        destroyed = true;
        dismissProgress();

        // 取消Rx订阅
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public CompositeDisposable disposables;

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * 弹出显示toast
     *
     * @param content 内容
     */
    public void showToast(String content) {
        ToastUtils.with(this).show(content);
    }

    /**
     * 查找对应id的view，并且带泛型不用做类型转换
     *
     * @param resId view资源id
     * @param <T>   继承自view的类
     * @return view
     */
    public <T extends View> T findView(int resId) {
        // viewHelper is assigned in onCreate, so calling this earlier throws a
        // NullPointerException.
        return viewHelper.findView(resId);
    }

    public void showProgress(CharSequence msg) {
        showProgress(msg, false);
    }

    //显示对话框
    public void showProgress(CharSequence msg, boolean cancel) {
        // The single dialog is reused: later calls only update the message and outside-touch flag,
        // and show it if it is hidden.
        if (destroyed)
            return;

        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context, R.style.Theme_ProgressDialog);
        }
        progressDialog.setCanceledOnTouchOutside(cancel);
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void onEvent(Events.Event event) {
    }

    /**
     * 是否订阅事件，默认不订阅
     *
     * @return true/false
     */
    public boolean usesEventBus() {
        return false;
    }

    public void onRetry() {
    }

    public boolean isReceiverEnabled() {
        return true;
    }
}
