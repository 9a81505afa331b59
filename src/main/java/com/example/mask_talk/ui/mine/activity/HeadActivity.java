/*
 * Shows one image, whose URL comes from the launching intent's "url" extra, on a screen with a
 * dark header. initLayout sets the layout. initView then clears the title, hides the right button,
 * puts a white back arrow on the left title and paints both header bars with the head background
 * color. Last, it loads the image into a zoomable PhotoView. View lookups are memoized in a map
 * keyed by id.
 */
package com.example.mask_talk.ui.mine.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.xuexiang.xui.widget.imageview.photoview.PhotoView;

import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.utils.image.ImageLoader;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

public final class HeadActivity extends BaseActivity {

    public HashMap viewCache;
    /**
     * The URL is resolved only on the first getUrl call, after the intent exists, and then reused.
     * It is null if the extra is absent.
     */
    public final Lazy<String> urlLazy = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            return getIntent().getStringExtra("url");
        }
    });
    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        setTitleText("");
        setRightVisible(false);
        Drawable leftDrawable= getResources().getDrawable(R.mipmap.back_white);
        ((TextView) findCachedView(R.id.tv_left_title)).setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);
        // Both the shared title view and the header layout get the same color, so no other shade
        // shows through.
        title_view.setBackgroundResource(R.color.head_background);
        ((RelativeLayout) findCachedView(R.id.rl_header_title)).setBackgroundResource(R.color.head_background);
        ImageLoader.load(mContext,getUrl(),(PhotoView) findCachedView(R.id.iv_image),4,R.color.head_background);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_head);
    }

    /**
     * Memoizes findViewById by id. A null result is stored but still looks like a miss, so that id
     * is looked up again on the next call.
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

    public final String getUrl() {
        return urlLazy.getValue();
    }
}
