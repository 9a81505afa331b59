package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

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

    /** The app's version name, as the manifest gives it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
