/*
 * Sets the layout and a fixed title, then places a HistoryFriendFragment in the fragment_layout
 * container. It registers no listeners.
 */
package com.example.mask_talk.ui.mine.activity;

import com.example.mask_talk.R;

import com.example.mask_talk.base.BaseActivity;
import app.core.lib.ui.mine.fragment.HistoryFriendFragment;

public final class HistoryFriendActivity extends BaseActivity {
    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        setTitleText("历史访客");
        addFragment(new HistoryFriendFragment(),R.id.fragment_layout);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_history_friend);
    }
}
