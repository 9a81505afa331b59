/*
 * Builds a swipeable ViewPager of image pages from a list of image strings. Each string inflates a
 * page and loads its image unless the activity is finishing. A tap on a page reports its index to
 * onItemClick, and the last page shows a button wired to onButtonClick. The pages collect in
 * pageViews, which ImagePagerAdapter attaches and detaches as the pager needs them.
 */
package app.recharge.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mask_talk.R;

import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示基类
 */
public abstract class ImageGalleryActivity extends BaseActivity {

    /**
     * Nothing here clears this list, so a second populatePager call appends new pages after the
     * old ones.
     */
    public List<View> pageViews = new ArrayList();//ViewPager页面

    @Override
    public void initView() {
        showTitleBar(false);
        showBackButton(false);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_gride);
    }

    /**
     * 初始化图片数据
     */
    public final void populatePager(List<String> list) {
        // An empty list never enters the loop, so the pager gets an adapter with no pages.
        for (int i = 0, size = list.size(); i < size; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_gride, null);
            final int position = i;
            // When the activity is finishing, the image load is skipped but the page is still
            // added.
            if (!isFinishing()) {
                ImageLoader.load(mContext, list.get(position), view.findViewById(R.id.iv_gride), 0, R.color.guide_placeholder);
            }
            pageViews.add(view);//添加图片布局
            // Matches by index, so an earlier entry equal to the last string does not show the
            // button.
            if (position == size - 1) {//判断是否是第后一个
                Button btnTo = view.findViewById(R.id.btn_to);
                btnTo.setVisibility(View.VISIBLE);
                btnTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick();
                    }
                });
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
        }

        ((ViewPager) findViewById(R.id.view_pager_gride)).setAdapter(new ImagePagerAdapter(pageViews));
    }

    /**
     * Serves pre-built views: instantiateItem attaches the view at position and returns that view
     * as its key, isViewFromObject compares by identity, and destroyItem detaches it, so
     * revisiting a page reattaches the same view.
     */
    public static final class ImagePagerAdapter extends PagerAdapter {

        public final List<View> views;

        /**
         * 图片适配器
         */
        public ImagePagerAdapter(List<? extends View> listImage) {
            // The cast stores the caller's list itself, so the adapter and pageViews refer to the
            // same list.
            views = (List<View>) listImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default PagerAdapter result is POSITION_UNCHANGED, so existing pages keep their
            // place on a data change.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Receives the zero-based index of the tapped page.
     */
    public abstract void onItemClick(int position);

    /**
     * Called from the button that only the last page shows.
     */
    public abstract void onButtonClick();
}
