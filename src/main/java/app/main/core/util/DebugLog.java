package app.main.core.util;

import android.util.Log;

/**
 * A log that writes only while debugging is on.
 */
public final class DebugLog {
    private static boolean debug;

    private DebugLog() {
    }

    public static void setDebug(boolean debug) {
        DebugLog.debug = debug;
    }

    public static void log(String tag, String message) {
        if (debug) Log.d(tag, String.valueOf(message));
    }
}
