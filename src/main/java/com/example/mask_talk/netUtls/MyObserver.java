package com.example.mask_talk.netUtls;

import android.content.Context;

import com.google.gson.Gson;

import cn.sinata.xldutils.activitys.BaseActivity;
import common.lib.core.util.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives an answer of the backend. success gets the whole answer's text when its code is 0;
 * any other code, or a failed call, goes to onError, which ends the page's loading and shows the
 * message.
 */
public abstract class MyObserver implements Observer<String> {
    protected final Context context;
    protected final Gson gson = new Gson();

    public MyObserver(Context context) {
        this.context = context;
    }

    public abstract void success(String response);

    public void onError(int code, String msg, String response) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissProgress();
        }
        if (msg != null && !msg.isEmpty()) {
            ToastUtils.with(context).show(msg);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (context instanceof BaseActivity && ((BaseActivity) context).disposables != null) {
            ((BaseActivity) context).disposables.add(d);
        }
    }

    @Override
    public void onNext(String response) {
        BaseBean<?> bean;
        try {
            bean = gson.fromJson(response, BaseBean.class);
        } catch (RuntimeException e) {
            onError(-1, "数据解析失败", response);
            return;
        }
        if (bean == null || bean.getCode() != 0) {
            onError(bean == null ? -1 : bean.getCode(), bean == null ? null : bean.getMsg(), response);
        } else {
            success(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(-1, "网络连接失败", null);
    }

    @Override
    public void onComplete() {
    }
}
