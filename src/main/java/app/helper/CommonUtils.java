package app.helper;

import android.app.Activity;

/**
 * Small checks the screens share.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** Whether the screen is gone (finishing or destroyed), so nothing should be loaded into it. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
