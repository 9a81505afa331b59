/*
 * Two-tab screen backed by a ViewPager: HeartFragment is page 0 and BlackFragment is page 1.
 * Tapping a tab label calls showHeartTab or showBlackTab. Each of those sets the chosen label to
 * 16 sp with a yellow underline drawable, sets the other label to 14 sp with no drawable, and
 * moves the pager to the matching page. initView builds the pager and starts on the heart tab.
 * View lookups are memoized in a map by id.
 */
package com.example.mask_talk.ui.mine.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.example.mask_talk.R;

import com.example.mask_talk.base.BaseActivity;
import app.core.lib.ui.mine.fragment.BlackFragment;
import app.core.lib.ui.mine.fragment.HeartFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HeartBeatActivity extends BaseActivity {
    public HashMap viewCache;

    @Override
    public void initView() {
        setShadowVisible(false);
        // The order of adds fixes the page indices that showHeartTab (0) and showBlackTab (1) rely
        // on. Reordering these lines would desynchronise labels and pages.
        List<Fragment> list = new ArrayList<>();
        list.add(new HeartFragment());
        list.add(new BlackFragment());
        ViewPager view_pager = (ViewPager) findCachedView(R.id.view_pager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fails fast with an exception if the fragment manager is null, before the adapter is
        // built on it.
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        FragmentAdapter adapter = new FragmentAdapter(list, fragmentManager);
        view_pager.setAdapter(adapter);
        // Sets the initial look: the heart label is highlighted and page 0 is shown.
        showHeartTab();
    }
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_heart_beat);
    }

    @Override
    public void initListener() {
        // The back icon behaves like the system back button.
        findCachedView(R.id.iv_back_heart).setOnClickListener((v)-> onBackPressed());
        findCachedView(R.id.tv_heart).setOnClickListener((v)->showHeartTab());
        findCachedView(R.id.tv_black).setOnClickListener((v)->showBlackTab());
    }

    public final void showBlackTab(){
        TextView tv_black = (TextView) findCachedView(R.id.tv_black);
        // The size is in sp, because setTextSize(float) uses scaled pixels. 16 marks the active
        // tab and 14 the inactive one.
        tv_black.setTextSize(16);
        Drawable underline= getResources().getDrawable(R.drawable.bg_yellow_main_type);
        Intrinsics.checkExpressionValueIsNotNull(underline,"resources.getDrawable(R.\u2026able.bg_yellow_main_type)");
        tv_black.setCompoundDrawablesWithIntrinsicBounds(null,null,null,underline);
        TextView tv_heart =  (TextView) findCachedView(R.id.tv_heart);
        tv_heart.setTextSize(14);
        tv_heart.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        ViewPager view_pager =  (ViewPager) findCachedView(R.id.view_pager);
        // Index 1 is BlackFragment, by the list order set up in initView.
        view_pager.setCurrentItem(1);
    }

    public final void showHeartTab(){
        TextView tv_heart = (TextView) findCachedView(R.id.tv_heart);
        tv_heart.setTextSize(16);
        Drawable underline= getResources().getDrawable(R.drawable.bg_yellow_main_type);
        Intrinsics.checkExpressionValueIsNotNull(underline,"resources.getDrawable(R.\u2026able.bg_yellow_main_type)");
        tv_heart.setCompoundDrawablesWithIntrinsicBounds(null,null,null,underline);
        TextView tv_black = (TextView) findCachedView(R.id.tv_black);
        tv_black.setTextSize(14);
        tv_black.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        ViewPager view_pager =  (ViewPager) findCachedView(R.id.view_pager);
        // Index 0 is HeartFragment, the first fragment added in initView.
        view_pager.setCurrentItem(0);
    }

    /**
     * Same memoized lookup as in the other screens. A stored null counts as a miss and is retried.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Pager adapter over a fixed fragment list that it keeps by reference. getCount is the list
     * size and getItem indexes the list directly, so a position outside 0..size-1 throws.
     */
    public static final class FragmentAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments;

        public FragmentAdapter( List<Fragment> list, FragmentManager fragmentManager) {

            super(fragmentManager);
            fragments = list;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
