/*
 * A photo-picker screen that registers itself with the event-bus helper and the activity tracker
 * in onCreate. It unregisters from both in onDestroy, after the superclass teardown.
 */
package com.example.mask_talk.ui.pub;

import android.os.Bundle;

import com.example.mask_talk.util.ActivityHelper;

import common.lib.core.event.EventBusHelper;

public class SelectPhotoActivity extends app.photo.pick.BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        ActivityHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        ActivityHelper.unregister(this);
    }
}
