// Stand-in for Umeng share's UMShareAPI, its third-party sign-in (WeChat, QQ, ...): no sign-in
// service here, so getPlatformInfo answers, on the main thread, with the account that a caller
// (a test) set for that platform through signIn, else with an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    private final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** Sets the account the platform answers with; a null uid takes it away. */
    public static void signIn(SHARE_MEDIA platform, String name, String uid) {
        if (uid == null) {
            instance.accounts.remove(platform);
            return;
        }
        Map<String, String> account = new HashMap<>();
        account.put("name", name);
        account.put("uid", uid);
        instance.accounts.put(platform, account);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account = accounts.get(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account != null) {
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(account));
            } else {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new IllegalStateException("未登录 " + platform));
            }
        });
    }
}
