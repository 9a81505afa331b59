// Stand-in for Umeng share's ShareAction. Sharing hands the text to another app (WeChat, QQ,
// Weibo), which cannot be had here: share() keeps what would have been shared, as the last share.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private static ShareAction last;

    private SHARE_MEDIA platform;
    private String text;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        last = this;
    }

    /** What was shared last, or null. */
    public static ShareAction getLast() {
        return last;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }
}
