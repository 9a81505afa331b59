package app.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.example.mask_talk.R;

import java.util.Locale;

import common.lib.core.dialog.LoadingDialog;

/**
 * Small checks the screens share.
 */
public final class CommonUtils {
    private static LoadingDialog loading;

    private CommonUtils() {
    }

    /** A distance in km as text: metres under 1 km ("350m"), else km with one decimal ("2.5km"); "" when unknown. */
    public static String formatDistance(Double km) {
        if (km == null || km < 0) return "";
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.CHINA, "%.1fkm", km);
    }

    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocumentUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /** Shows one loading dialog with the message, until dismissLoading. */
    public static void showLoading(Context context, String message, boolean cancelable) {
        dismissLoading();
        loading = new LoadingDialog(context, R.style.Theme_ProgressDialog);
        loading.setCancelable(cancelable);
        loading.setMessage(message);
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null) loading.dismiss();
        loading = null;
    }

    /** Whether the screen is gone (finishing or destroyed), so nothing should be loaded into it. */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
