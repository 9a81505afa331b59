/*
 * Lets the user switch five notification kinds on or off: chat, interaction, system, vibrate and
 * voice. initView loads them from the server. A setting value of 2 is shown as a selected icon and
 * 1 as unselected. A tap writes the opposite of the icon's current state into the shared settings
 * object and posts all five values. The icon flips and a JSON copy is stored locally only when the
 * server answers with code 0. On error, all five values are rebuilt from the icons, so icons and
 * settings stay in step.
 */
package com.example.mask_talk.ui.mine.activity.setting;

import android.view.View;

import com.example.mask_talk.R;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.BaseBean;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.ParameterizedObserver;
import com.google.gson.Gson;

import com.example.mask_talk.base.BaseActivity;
import app.mask.common.base.NoticeSettings;
import com.example.mask_talk.utils.user.UserManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This is an activity of message hint,used to set the notice settings.
 */
public final class MsgHintActivity extends BaseActivity {

    /**
     * Null until loadSettings gets code 0 with data; while null, taps save nothing.
     */
    private NoticeSettings settings;

    private HashMap<Integer, View> viewCache;

    @Override
    public void initView() {
        setTitleText("消息提醒");

        // Called from initView, so the request goes out once per screen creation. Until it
        // answers, taps are ignored.
        loadSettings();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_msg_hint);
    }

    @Override
    public void initListener() {

        findCachedViewById(R.id.iv_chat).setOnClickListener(v -> {
            // The value is the opposite of what the icon shows. Example: chat icon selected
            // (chat=2), tap → chat=1 is sent; after success the icon becomes unselected, matching
            // 1. The other four listeners follow the same pattern.
            if (settings != null) settings.setChat(v.isSelected() ? 1:2);
            saveSettings(v);
        });
        findCachedViewById(R.id.iv_interaction).setOnClickListener(v -> {
            if (settings != null) settings.setInteract(v.isSelected() ? 1:2);
            saveSettings(v);
        });
        findCachedViewById(R.id.iv_system).setOnClickListener(v -> {
            if (settings != null) settings.setSystem(v.isSelected() ? 1:2);
            saveSettings(v);
        });
        findCachedViewById(R.id.iv_vibrate).setOnClickListener(v -> {
            if (settings != null) settings.setShake(v.isSelected() ? 1:2);
            saveSettings(v);
        });
        findCachedViewById(R.id.iv_voice).setOnClickListener(v -> {
            if (settings != null) settings.setVoice(v.isSelected() ? 1:2);
            saveSettings(v);
        });
    }

    private void loadSettings(){

        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserManager.INSTANCE.getUserInfo().getId());
        HttpManager.getInstance().post(Api.Msg.noticeSettings, map, new ParameterizedObserver<NoticeSettings>(this) {
            @Override
            public void success(BaseBean<NoticeSettings> bean) {
                // A null bean or a non-zero code leaves settings null and the icons in their
                // layout state, so every tap is a no-op.
                if (bean == null || bean.getCode() != 0) return;

                settings = bean.getData();
                // Each icon is selected only when its value is exactly 2. With null data every
                // icon ends up unselected, and settings stays null.
                findCachedViewById(R.id.iv_chat).setSelected(bean.getData() != null && bean.getData().getChat() == 2);
                findCachedViewById(R.id.iv_interaction).setSelected(bean.getData() != null && bean.getData().getInteract() == 2);
                findCachedViewById(R.id.iv_system).setSelected(bean.getData() != null && bean.getData().getSystem() == 2);
                findCachedViewById(R.id.iv_vibrate).setSelected(bean.getData() != null && bean.getData().getShake() == 2);
                findCachedViewById(R.id.iv_voice).setSelected(bean.getData() != null && bean.getData().getVoice() == 2);
            }
        });
    }

    private void saveSettings(View view){
        // Guards both the posted body and the error path, which would otherwise dereference
        // settings.
        if (settings == null) return;

        Map<String, Object> map = new HashMap<>();
        // All five values are sent every time, not just the one tapped, so the server receives the
        // whole set.
        map.put("isChat", settings.getChat());
        map.put("isInteract", settings.getInteract());
        map.put("isShake", settings.getShake());
        map.put("isSystem", settings.getSystem());
        map.put("isVoice", settings.getVoice());

        // The local copy is taken before userId is added and kept only once the server accepts it.
        String saved = new Gson().toJson(map);

        // Added after the local copy is taken so userId stays out of the stored JSON.
        map.put("userId", UserManager.INSTANCE.getUserInfo().getId());
        HttpManager.getInstance().post(Api.Msg.noticeSetUp, map, new ParameterizedObserver<Object>(this) {
            @Override
            public void success(BaseBean<Object> bean) {
                if (bean == null || bean.getCode() != 0) return;
                // The tapped icon is flipped only now, so it keeps showing the last accepted state
                // while the request is pending.
                view.setSelected(!view.isSelected());
                // The stored copy holds the five "is…" keys, with the new value for the tapped
                // kind.
                UserManager.INSTANCE.put("notice_settings", saved);
            }

            @Override
            public void onError(int code, String msg, String response) {
                super.onError(code, msg, response);
                // Not saved: each setting goes back to what its icon still shows.
                settings.setChat(findCachedViewById(R.id.iv_chat).isSelected() ? 2 : 1);
                settings.setInteract(findCachedViewById(R.id.iv_interaction).isSelected() ? 2 : 1);
                settings.setSystem(findCachedViewById(R.id.iv_system).isSelected() ? 2 : 1);
                settings.setShake(findCachedViewById(R.id.iv_vibrate).isSelected() ? 2 : 1);
                settings.setVoice(findCachedViewById(R.id.iv_voice).isSelected() ? 2 : 1);
            }
        });
    }

    /**
     * Looks up a view by id once and caches it.
     */
    public View findCachedViewById(int id) {
        // The cache map is created on first use.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // Null results are cached but treated as misses, so such ids are searched for again each
        // call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

}
