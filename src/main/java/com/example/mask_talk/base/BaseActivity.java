package com.example.mask_talk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.mask_talk.R;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's screens: initLayout sets the content, initView fills it, initListener sets the
 * listeners, initData loads what the screen needs. A layout that includes layout/include_title
 * gets the title bar (back, title and the right-hand text tv_Right). Every screen receives
 * EventMessage in onEventMainThread.
 */
public abstract class BaseActivity extends cn.sinata.xldutils.activitys.BaseActivity {
    public Context mContext;
    /** The signed-in user's id ("-1" when nobody is signed in). */
    public String userId;
    /** The signed-in user's login token ("" when none). */
    public String token;
    public View title_view;
    public TextView tv_Right;
    private boolean backEnabled = true;
    public Gson gson = new Gson();

    public void initLayout() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) return;
        mContext = this;
        userId = String.valueOf(UserManager.INSTANCE.getUserInfo().getId());
        token = UserManager.INSTANCE.getString("token");
        initLayout();
        title_view = findViewById(R.id.title_view);
        tv_Right = findViewById(R.id.tv_Right);
        for (int id : new int[]{R.id.iv_title_back, R.id.tv_left_title}) {
            View back = findViewById(id);
            if (back != null) back.setOnClickListener(v -> onBackPressed());
        }
        initView();
        initListener();
        initData();
    }

    public void setTitleText(String title) {
        TextView view = findViewById(R.id.tv_title);
        if (view != null) view.setText(title);
    }

    public void openActivity(Class<? extends Activity> activity) {
        startActivity(new Intent(this, activity));
    }

    public void setRightText(String text) {
        if (tv_Right != null) tv_Right.setText(text);
    }

    public void setStatusBarVisible(boolean visible) {
        if (visible) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** The title bar's right-hand icon (hidden until shown). */
    public ImageView getmIvRight() {
        return findViewById(R.id.iv_Right);
    }

    /** Dark status bar icons (for a light bar) or light ones. */
    public void setStatusBarLight(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A screen with back disabled is left only forward. */
    public void setBackEnabled(boolean enabled) {
        backEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (backEnabled) super.onBackPressed();
    }

    /**
     * Whether every permission is granted; if not, asks for the missing ones, and those granted
     * arrive in onPermissionsGranted.
     */
    public boolean hasPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        return false;
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<>();
        for (int i = 0; i < Math.min(permissions.length, grantResults.length); i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
        }
        if (!granted.isEmpty()) onPermissionsGranted(requestCode, granted);
    }

    public void showTitleBar(boolean show) {
        setVisible(R.id.title_view, show);
    }

    public void showBackButton(boolean show) {
        setVisible(R.id.iv_title_back, show);
    }

    public void setRightVisible(boolean visible) {
        setVisible(R.id.tv_Right, visible);
    }

    /** Shows or hides the line under the title bar. */
    public void setShadowVisible(boolean visible) {
        setVisible(R.id.view_shadow, visible);
    }

    private void setVisible(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Puts the fragment into the container. */
    public void addFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitNow();
    }

    public void dismissLoading() {
        dismissProgress();
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
    }
}
