// Stand-in for Umeng share's UMAuthListener: receives the answer of a third-party sign-in.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    /** The action of getPlatformInfo: the signed-in account's profile. */
    int ACTION_GET_PROFILE = 2;

    /** The account: "name" and "uid". */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable error);
}
