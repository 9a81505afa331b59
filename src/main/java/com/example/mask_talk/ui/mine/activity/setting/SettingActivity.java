/*
 * Runs the settings screen, showing the app version, avatar, nickname and cache size, with rows
 * that open other screens, clear the cache, check for updates or log out. refreshProfile rereads
 * UserManager's stored user info and CacheManager's size, both in initView and on every resume.
 * checkVersion posts to Api.getNewVersion. When the server's version string differs from the
 * installed one, it shows a dialog whose confirm button dismisses it through the dialog field and
 * starts an ApkDownloader for the returned link.
 */
package com.example.mask_talk.ui.mine.activity.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mask_talk.R;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.VersionBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.pub.LoginActivity;
import com.example.mask_talk.ui.pub.PersionInfoActivity;

import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.utils.user.UserManager;
import app.common.lib.util.download.ApkDownloader;
import app.common.lib.util.tools.CacheManager;
import com.example.mask_talk.utils.image.ImageLoader;

import app.helper.CommonDialogs;
import app.helper.CommonUtils;

import kotlin.Pair;
import kotlin.TuplesKt;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 *     desc   : 设置相关
 */
public final class SettingActivity extends BaseActivity {
    /**
     * Lazily created id-to-view map used by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * Update dialog, held so that its own click listener can dismiss it.
     */
    public Dialog dialog;

    @Override
    public void initView() {
        //就是给标题赋值设置
        this.setTitleText("设置");
        //tv_version为布局中的控件
        TextView versionView = (TextView) this.findCachedViewById(R.id.tv_version);
        //mContext 就是当前页面，找对应的Context
        Context context = this.mContext;
        //获得版本名称
        String versionName = CommonUtils.getVersionName(context);
        versionView.setText(versionName);
        //初始刷新一下数据
        this.refreshProfile();
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_setting);
    }

    @Override
    public void initListener() {
        this.findCachedViewById(R.id.ll_persion).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Passes typeBy=2 as an extra to the opened activity.
                Pair[] params = new Pair[]{TuplesKt.to("typeBy", 2)};
                AnkoInternals.internalStartActivity(SettingActivity.this, PersionInfoActivity.class, params);
            }
        });
        this.findCachedViewById(R.id.ll_count_safe).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(SettingActivity.this, CountSafeActivity.class, new Pair[0]);
            }
        });
        this.findCachedViewById(R.id.ll_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(SettingActivity.this, MsgHintActivity.class, new Pair[0]);
            }
        });
        this.findCachedViewById(R.id.ll_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CacheManager.getInstance().clearCache(MyApplication.getInstance());
                TextView cacheView = (TextView) SettingActivity.this.findCachedViewById(R.id.tv_cache);
                // Shows 0KB directly instead of measuring the cache again; the real size is read
                // the next time refreshProfile runs.
                cacheView.setText("0KB");
                Toast.makeText(SettingActivity.this, "清除缓存成功!", Toast.LENGTH_SHORT).show();
            }
        });
        this.findCachedViewById(R.id.ll_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                checkVersion();
            }
        });
        this.findCachedViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(SettingActivity.this, FeedbackActivity.class, new Pair[0]);
            }
        });
        this.findCachedViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                //点击关于
                AnkoInternals.internalStartActivity(SettingActivity.this, AboutActivity.class, new Pair[0]);
            }
        });
        this.findCachedViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Clears the local session and the RongIM connection, then opens the login screen
                // with NEW_TASK and CLEAR_TASK, so every existing activity in the task is finished
                // and Back cannot return here.
                UserManager.INSTANCE.logout();
                //退出融云
                RongIM.getInstance().logout();
                startActivity(new Intent(mContext, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume shows changes made in the screens opened from here, because
        // refreshProfile always rereads the stored info.
        this.refreshProfile();
    }

    public final void refreshProfile() {
        // Each call to getUserInfo rereads the current stored profile rather than keeping a copy.
        ImageLoader.load(this.mContext, UserManager.INSTANCE.getUserInfo().getAvatar(), (ImageView) this.findCachedViewById(R.id.iv_head));
        TextView nameView = (TextView) this.findCachedViewById(R.id.tv_name);
        nameView.setText(UserManager.INSTANCE.getUserInfo().getNickname());
        TextView cacheView = (TextView) this.findCachedViewById(R.id.tv_cache);
        cacheView.setText(CacheManager.getInstance().getCacheSize(MyApplication.getInstance()));
    }

    public final void checkVersion() {
        this.showLoading();
        Map<String, Object> params = new HashMap<>();
        //userId从父类拿过来
        params.put("userId", this.userId);
        // Sends request type 1 together with the user id from the superclass.
        params.put("type", 1);
        HttpManager.getInstance().post(Api.getNewVersion, params, new MyObserver(this) {
            @Override
            public void success(String responseStr) {
                SettingActivity.this.dismissLoading();
//                VersionBean，自己定义的
                VersionBean bean = SettingActivity.this.gson.fromJson(responseStr, VersionBean.class);
                String localVersion = CommonUtils.getVersionName(SettingActivity.this.mContext);
                String latestVersion = bean.getData().getVersions();
                // Versions are compared only for equality, not order: an installed "1.0.2" against
                // a server "1.0.1" still differs and offers the download; Objects.equals also
                // copes with either value being null.
                if (!Objects.equals(localVersion, latestVersion)) {
                    final String linkUrl = bean.getData().getLinkUrl();
                    SettingActivity.this.setDialog(CommonDialogs.INSTANCE.showConfirmDialog(SettingActivity.this.mContext, "APP有新版本了！", "立即下载更新", new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            SettingActivity.this.getDialog().dismiss();
                            (new ApkDownloader(SettingActivity.this.mContext)).download(linkUrl, "面具恋人");
                        }
                    }));
                } else {
                    Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    public final Dialog getDialog() {
        return this.dialog;
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Same lazy cache as in the account screen: each id is looked up once, and null results are
     * searched again on later calls.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
