package com.example.mask_talk.ui.pub;

import android.os.Bundle;

import app.common.core.utils.EventBusHelper;

public class SelectPhotoActivity extends e.c.b.b.b_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and removal in onDestroy keep this activity tracked by EventBusHelper
        // only while it is alive.
        EventBusHelper.register(this, SelectPhotoActivity.class);
        EventBusHelper.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        EventBusHelper.getInstance().removeActivity(this);
    }
}
