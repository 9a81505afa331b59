// Stand-in for Material Components' AppBarLayout, which the app does not use: SmartRefreshLayout
// names it for its optional CoordinatorLayout support, and the JVM's verifier must find it to load
// the refresh layout. An app bar that reports no offsets.
package com.google.android.material.appbar;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
