package app.client.core.common.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.PersionMainBean;
import com.example.mask_talk.utils.image.ImageLoader;

/**
 * The album grid: each photo, marked when only VIPs may see it or it burns after reading. On
 * another's profile a photo the viewer may not see (isCan other than 2) shows only its placeholder.
 */
public class PhotoAdapter extends BaseAdapter<PersionMainBean.UserAlbumListBean> {
    private boolean ownProfile = true;

    public void setOwnProfile(boolean ownProfile) {
        this.ownProfile = ownProfile;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_photo;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, PersionMainBean.UserAlbumListBean bean) {
        ImageLoader.load(context, ownProfile || bean.getIsCan() == 2 ? bean.getImageUrl() : null, (ImageView) item.findViewById(R.id.iv_photo), 4, R.color.colorLine);
        TextView tag = item.findViewById(R.id.tv_tag);
        tag.setText(bean.getPhotoType() == 2 ? "VIP可看" : bean.getPhotoType() == 3 ? "阅后即焚" : "");
        tag.setVisibility(bean.getPhotoType() == 2 || bean.getPhotoType() == 3 ? View.VISIBLE : View.GONE);
    }
}
