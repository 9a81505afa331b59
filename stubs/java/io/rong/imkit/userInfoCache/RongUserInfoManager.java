// Stand-in for RongCloud IMKit's RongUserInfoManager: the user info cache. A user not cached yet
// is asked of the app's UserInfoProvider on the main looper; the answer is cached and posted on
// the RongContext event bus.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RongUserInfoManager {
    private static final RongUserInfoManager instance = new RongUserInfoManager();

    private final Map<String, UserInfo> cache = new HashMap<>();
    private final Set<String> pending = new HashSet<>();
    private RongIM.UserInfoProvider provider;

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        this.provider = provider;
    }

    /**
     * The cached info, or null while it is being asked for.
     */
    public UserInfo getUserInfo(final String userId) {
        UserInfo cached = cache.get(userId);
        if (cached != null || provider == null || userId == null || !pending.add(userId)) {
            return cached;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            pending.remove(userId);
            UserInfo info = provider.getUserInfo(userId);
            if (info != null) {
                setUserInfo(info);
            }
        });
        return null;
    }

    public void setUserInfo(UserInfo userInfo) {
        cache.put(userInfo.getUserId(), userInfo);
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getEventBus().post(userInfo);
        }
    }
}
