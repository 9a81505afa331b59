/*
 * Writes debug lines under the tag mask_talk; a null message is logged as null.
 */
package lib.common.util.log;

import android.util.Log;

/**
 * The app's debug log.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String message) {
        Log.d("mask_talk", String.valueOf(message));
    }
}
