/*
 * Splash-style advert screen: it shows a loading state while posting a type "2" parameter request,
 * parses the reply into a BannerBean, and opens the login screen when the advert image is tapped.
 * View lookups go through a small per-activity cache keyed by resource id.
 */
package com.example.emanagercar.ui.uis.pub;

import android.view.View;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.BannerBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.pub.LoginActivity;
import com.google.gson.Gson;

import com.example.mask_talk.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public final class AdvertActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_advert);
    }

    @Override
    public void initView() {
        loadBanner();
    }

    @Override
    public void initListener() {
        findCachedView(R.id.iv_advert).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {

                // Only starts LoginActivity; this screen is not finished here, so it stays on the
                // back stack.
                openActivity(LoginActivity.class);
            }
        });
    }

    public final void loadBanner() {

        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "2");
        HttpManager.getInstance().post(Api.getParamInfo,
                params,
                new MyObserver(this) {
                    @Override
                    public void success(String result) {
                        // The loading indicator is dismissed only in success; this method does not
                        // dismiss it on failure.
                        dismissLoading();
                        BannerBean bannerBean = new Gson().fromJson(result, BannerBean.class);
                    }
                });

    }

    public View findCachedView(int id) {

        // The map is created on first use; a lookup that returns null is stored as null, so the
        // next call for that id searches the view tree again.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public HashMap viewCache;
}
