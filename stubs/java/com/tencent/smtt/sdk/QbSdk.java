// Stand-in for Tencent TBS's QbSdk (not served): the X5 web engine is a renderer that is not rebuilt
// here; the app's WebViews are Android's own, so X5 reports that its engine did not load.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
