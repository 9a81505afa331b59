/*
 * Splash screen that first fetches the region list and stores it as JSON under "site_list". Only
 * after that succeeds does it request storage permissions, choosing the permission set by API
 * level. A permission result of the expected size, or a tap on the start image, schedules
 * navigateTask one second later on a main-looper handler. onStop drops the pending post and
 * onRestart posts it again. The task sends the user to the guide, main or login screen.
 */
package com.example.mask_talk.ui.pub;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.example.mask_talk.R;
import com.example.mask_talk.bean.SiteBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.main.MainActivity;

import com.example.mask_talk.base.BaseActivity;
import app.common.core.base.PermissionGroups;
import com.example.mask_talk.utils.user.UserManager;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;
import java.util.Map;

public final class StartActivity extends BaseActivity {
    public HashMap viewCache;
    /**
     * Null until scheduleNavigation runs; onStop and onRestart do nothing with it before then.
     */
    public Handler handler;
    /**
     * False by default and set back to false in onRestart; navigate proceeds only while it is
     * false.
     */
    public boolean isRestarted;
    /**
     * Built in the constructor and wrapped as a Runnable each time it is posted.
     */
    public Function0<Unit> navigateTask;

    public StartActivity() {
        this.navigateTask = new StartActivity.StartNavigation();
    }

    @Override
    public void initView() {
        this.showTitleBar(false);
        this.setStatusBarVisible(false);
        this.loadSiteList();
    }

    @Override
    public void initLayout() {
        this.setContentView(R.layout.activity_start);
    }

    @Override
    public void initListener() {
        this.findCachedViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Disabling the image first keeps repeated taps from queuing more navigations.
                StartActivity.this.findCachedViewById(R.id.iv_start).setEnabled(false);
                StartActivity.this.scheduleNavigation();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 101 is the request code passed in requestStoragePermissions.
        if (requestCode == 101) {
            // Only the number of results is compared, not whether each one was granted
            boolean allResultsReturned;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                allResultsReturned = grantResults.length == PermissionGroups.PERMISSIONS_API_29.length;
            } else {
                allResultsReturned = grantResults.length == PermissionGroups.PERMISSIONS_LEGACY.length;
            }

            // Example: if the API 29 set has n entries, any n results schedule navigation even
            // with denials, while a result array of any other length, such as an empty one, asks
            // again.
            if (allResultsReturned) {
                this.scheduleNavigation();
            } else {
                this.requestStoragePermissions();
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // A navigation still pending is dropped while the screen is away; onRestart posts it again.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Clears the flag so the reposted task still navigates, using the same 1000 ms delay as
        // scheduleNavigation.
        this.isRestarted = false;
        Handler handler = this.handler;
        if (handler != null) {
            Function0<Unit> task = this.navigateTask;
            handler.postDelayed(task != null ? (Runnable) task::invoke : null, 1000L);
        }

    }

    public final void scheduleNavigation() {
        this.findCachedViewById(R.id.iv_start).setEnabled(false);
        // Kept in a field so onStop can remove the pending post and onRestart can post it again.
        this.handler = new Handler(Looper.getMainLooper());
        Handler handler = this.handler;
        if (handler != null) {
            Function0<Unit> task = this.navigateTask;
            handler.postDelayed(task != null ? (Runnable) task::invoke : null, 1000L);
        }

    }

    public final void loadSiteList() {
        Map<String, Object> map = new HashMap<>();
        HttpManager.getInstance().post(Api.getAllRegionList, map, new MyObserver(this) {
            @Override
            public void success(String response) {
                // Uses the base class's gson to keep only the data part, re-serialised as JSON.
                SiteBean bean = StartActivity.this.gson.fromJson(response, SiteBean.class);
                String siteList = StartActivity.this.gson.toJson(bean.getData());
                UserManager.INSTANCE.put("site_list", siteList);
                // Permissions, and so the automatic path to navigation, are requested only after
                // this request succeeds.
                StartActivity.this.requestStoragePermissions();
            }
        });
    }

    public final boolean isRestarted() {
        return this.isRestarted;
    }

    public final void requestStoragePermissions() {
        // Q is API level 29; the two permission arrays must match the lengths checked in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, PermissionGroups.PERMISSIONS_API_29, 101);
        } else {
            ActivityCompat.requestPermissions(this, PermissionGroups.PERMISSIONS_LEGACY, 101);
        }

    }

    public final void openGuideActivity() {
        // Finishing keeps back from returning to the splash screen.
        this.openActivity(GrideActivity.class);
        this.finish();
    }

    /**
     * Lazy id-to-View cache, as in the other screens.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }


    // Picks the first screen: guide on first launch, main screen for a registered user, login otherwise
    final class StartNavigation implements Function0<Unit> {
        /**
         * With no stored "first" value it opens the guide. If the token is non-empty, is not "-1"
         * and the stored user is registered, it opens MainActivity. In every other case it opens
         * login. In each branch the splash finishes after starting the next screen.
         */
        public final void navigate() {
            if (!StartActivity.this.isRestarted()) {
                CharSequence first = UserManager.INSTANCE.getString("first");
                if (first == null || first.length() == 0) {
                    StartActivity.this.openGuideActivity();
                } else {
                    CharSequence token = StartActivity.this.token;
                    if (token != null && token.length() != 0
                            && !"-1".equals(StartActivity.this.token)
                            && UserManager.INSTANCE.getUserInfo().isRegister()) {
                        // MainActivity is opened with the extra "type" set to "1".
                        Pair[] params = new Pair[]{TuplesKt.to("type", "1")};
                        AnkoInternals.internalStartActivity(StartActivity.this, MainActivity.class, params);
                        StartActivity.this.finish();
                    } else {
                        StartActivity.this.openActivity(LoginActivity.class);
                        StartActivity.this.finish();
                    }
                }
            }
        }

        @Override
        public Unit invoke() {
            this.navigate();
            return Unit.INSTANCE;
        }
    }
}
