/*
 * Pages through a profile's album in a ViewPager whose adapter builds a zoomable view for each
 * photo on demand and drops it when the pager lets it go. The start index comes from the intent.
 * The counter and the seen report run once for that page and then on every page selection. Whether
 * a photo is loaded and whether it is reported both depend on its isCan value being 2.
 */
package com.example.mask_talk.ui.act;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.bean.PersionMainBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.utils.image.ImageLoader;
import com.xuexiang.xui.widget.imageview.photoview.PhotoView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows the album of a profile ("data", a PersionMainBean) a photo a page, from the photo at "num";
 * a photo the viewer may not see (isCan other than 2) shows only its placeholder. A tap closes it.
 * Another user's burn-after-reading photo (photoType 3) that is shown is reported as seen.
 */
public class ImageLookActivity extends BaseActivity {
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_image_look);
    }

    @Override
    public void initView() {
        PersionMainBean bean = (PersionMainBean) getIntent().getSerializableExtra("data");
        List<PersionMainBean.UserAlbumListBean> photos = bean.getData().getUserAlbumList();
        TextView num = findViewById(R.id.tv_num);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView image = new PhotoView(mContext);
                PersionMainBean.UserAlbumListBean photo = photos.get(position);
                // The URL is passed only for isCan 2; other photos get null, which is what leaves
                // them on the placeholder.
                ImageLoader.load(mContext, photo.getIsCan() == 2 ? photo.getImageUrl() : null, image, 0, R.color.colorLine);
                image.setOnClickListener(v -> finish());
                // The view itself is the page key, which the identity test in isViewFromObject and
                // the cast in destroyItem rely on.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        int start = getIntent().getIntExtra("num", 0);
        // Without animation, so the pager opens straight on the tapped photo; the listener is not
        // attached yet, so the next two lines set the counter and send the report for this first
        // page.
        pager.setCurrentItem(start, false);
        // The counter is one-based: num 2 in a five-photo album shows 3/5.
        num.setText((start + 1) + "/" + photos.size());
        seen(photos.get(start));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This runs again on returning to a page already viewed, so seen can report the
                // same photo more than once.
                num.setText((position + 1) + "/" + photos.size());
                seen(photos.get(position));
            }
        });
    }

    /** Tells the backend that the user has seen another's burn-after-reading photo. */
    private void seen(PersionMainBean.UserAlbumListBean photo) {
        // Only a burn-after-reading photo (type 3) that the viewer may see is reported, and never
        // one's own: an owner id of 17 against userId "17" returns here, since the id is turned
        // into text before comparing.
        if (photo.getPhotoType() != 3 || photo.getIsCan() != 2 || String.valueOf(photo.getUserId()).equals(userId)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("photoId", photo.getId());
        // The reply is not used; the call only informs the backend.
        HttpManager.getInstance().post(Api.lookPhotoOpt, params, new MyObserver(this) {
            @Override
            public void success(String response) {
            }
        });
    }
}
