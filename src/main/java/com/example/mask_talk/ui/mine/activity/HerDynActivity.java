/*
 * Hosts HerDynFragment under a fixed title and passes it the int id read from the launching
 * intent.
 */
package com.example.mask_talk.ui.mine.activity;

import android.os.Bundle;

import com.example.mask_talk.R;

import com.example.mask_talk.base.BaseActivity;
import app.core.lib.ui.mine.fragment.HerDynFragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class HerDynActivity extends BaseActivity {

    public final Lazy<Integer> idLazy = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public final Integer invoke() {
            // Reads the "id" extra. If it is absent, the method does a second int-extra lookup,
            // and that lookup's default is -1.
            return getIntent().getIntExtra("id",getIntent().getIntExtra("",-1));
        }
    });

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        setTitleText("TA的动态");
        Bundle bundle = new Bundle();
        // The id goes into the fragment's arguments before addFragment, so it is present once the
        // fragment is attached.
        bundle.putInt("id",getId());
        HerDynFragment herDynFragment = new HerDynFragment();
        herDynFragment.setArguments(bundle);
        addFragment(herDynFragment,R.id.frame_layout);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_her_dyn);
    }

    public final int getId() {
        return idLazy.getValue();
    }
}
