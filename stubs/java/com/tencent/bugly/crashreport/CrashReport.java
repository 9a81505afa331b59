// Stand-in for Bugly's CrashReport. The served SDK loads under Robolectric but sends to its
// crash-report server at once, which no run here may reach, so crash reporting is not rebuilt:
// initialising keeps the app id and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String id, boolean debug) {
        appId = id;
    }
}
