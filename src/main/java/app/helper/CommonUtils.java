package app.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.example.mask_talk.R;

import java.util.Locale;

import common.lib.core.dialog.LoadingDialog;
import android.content.pm.PackageManager;

import com.example.mask_talk.bean.SiteBean;
import com.example.mask_talk.utils.user.UserManager;

/**
 * Small checks the screens share.
 */
public final class CommonUtils {
    private static LoadingDialog loading;

    private CommonUtils() {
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

    /** The app's version name, as the manifest gives it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The region city of that province whose name the given one starts with (a located "深圳市" is
     * the region "深圳"); null when the regions have none.
     */
    public static SiteBean.CityBean findCity(String cityName, String provinceName) {
        for (SiteBean.Province province : UserManager.INSTANCE.getRegions()) {
            if (!province.getName().equals(provinceName)) continue;
            for (SiteBean.CityBean city : province.getAppRegionList()) {
                if (cityName.startsWith(city.getName())) return city;
            }
        }
        return null;
    }

    /** A distance in kilometres, as shown beside a user or a post; "" when unknown. */
    public static String formatDistance(Double distance) {
        return distance == null ? "" : String.format(Locale.US, "%.2fkm", distance);
    }
}
