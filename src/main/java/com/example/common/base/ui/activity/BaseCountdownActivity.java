package com.example.common.base.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.example.mask_talk.base.BaseActivity;

/**
 * A screen with an SMS code countdown: startCountdown(view) disables the view and calls
 * onCountdownTick(view, seconds left) each second from 60 down to 1, then enables the view again
 * and calls resetCountdown(view).
 */
public abstract class BaseCountdownActivity extends BaseActivity {
    private static final int SECONDS = 60;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public void onCountdownTick(TextView view, String seconds) {
    }

    public void resetCountdown(TextView view) {
    }

    public void startCountdown(TextView view) {
        handler.removeCallbacks(tick);
        view.setEnabled(false);
        tick = new Runnable() {
            private int left = SECONDS;

            @Override
            public void run() {
                if (left > 0) {
                    onCountdownTick(view, String.valueOf(left--));
                    handler.postDelayed(this, 1000);
                } else {
                    view.setEnabled(true);
                    resetCountdown(view);
                }
            }
        };
        tick.run();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
