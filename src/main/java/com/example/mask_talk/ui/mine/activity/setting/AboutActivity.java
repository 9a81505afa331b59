/*
 * Shows an about screen whose three rows each fetch an HTML page from the server and open it in a
 * web screen. Each row passes a type number (2, 1 or 5) and a title to loadHtml. The type is
 * posted to the server. The response's content and the title then go to BaseWebActivity. Views are
 * looked up through a per-activity cache.
 */
package com.example.mask_talk.ui.mine.activity.setting;

import android.view.View;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseWebActivity;
import com.example.mask_talk.bean.HtmlBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.google.gson.Gson;

import com.example.mask_talk.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an activity to introduce the app.
 */
public final class AboutActivity extends BaseActivity {

    private HashMap<Integer, View> viewCache;

    @Override
    public void initView() {
        setTitleText("关于");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initListener() {
        findCachedViewById(R.id.ll_agreement).setOnClickListener(v -> loadHtml(2,"隐私政策"));
        findCachedViewById(R.id.ll_agreement_user).setOnClickListener(v -> loadHtml(1,"用户服务协议"));
        findCachedViewById(R.id.ll_about_me).setOnClickListener(v -> loadHtml(5,"关于面具恋人"));
    }

    /**
     * The type chooses which page the server returns. Title is only used for the web screen's
     * heading.
     */
    private void loadHtml(int type, String title){
        // A loading indicator is shown before the request and dismissed only inside success, after
        // the web screen has been started.
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        HttpManager.getInstance().post(Api.getHtmlInfo, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                HtmlBean bean = new Gson().fromJson(response, HtmlBean.class);
                // Only the "about" row (type 5) opens the page through startWithHint with the
                // extra "1"; types 1 and 2 use plain start.
                if (type == 5){
                    BaseWebActivity.Companion.startWithHint(mContext, bean.getData().getContent(), title,"1");
                }else {
                    BaseWebActivity.Companion.start(mContext, bean.getData().getContent(), title);
                }
                dismissLoading();
            }
        });
    }

    /**
     * Looks up a view by id once and caches it.
     */
    public View findCachedViewById(int id) {
        // The map is created lazily on first lookup, so it costs nothing until a view is needed.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result from findViewById is stored too, but since null counts as a miss, the
        // lookup is repeated on every call for that id.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
