package app.helper;

import android.app.Activity;

import java.util.Locale;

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

    /** A distance in kilometres, as shown beside a user. */
    public static String formatDistance(Double distance) {
        return String.format(Locale.US, "%.2fkm", distance);
    }
}
