/*
 * Routes a tap on a photo grid to one of two screens. Tapping cell 5 when the adapter holds more
 * than six images opens the album screen for the user's id; any other tap opens the image viewer
 * with the activity's main bean and the tapped index. The adapter is read from a shared holder at
 * tap time, so the holder must be filled before the first tap.
 */
package com.example.mask_talk.ui.mine.activity;

import android.content.Context;
import android.view.View;

import com.example.mask_talk.bean.PersionMainBean;
import com.example.mask_talk.ui.act.ImageLookActivity;

import com.example.mask_talk.base.BaseAdapter;
import app.client.core.common.ui.adapter.PhotoAdapter;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.internals.AnkoInternals;

public final class AlbumImageClickListener implements BaseAdapter.OnItemClickListener {
    /**
     * The holder's element must be a PhotoAdapter when a tap arrives, or the cast throws.
     */
    public final Ref.ObjectRef adapter;
    public final PersionMainBean.DataBean.UserDetailVoBean userDetail;
    public final MineMainActivity activity;

    public AlbumImageClickListener(Ref.ObjectRef adapter, PersionMainBean.DataBean.UserDetailVoBean userDetail, MineMainActivity activity) {
        this.adapter = adapter;
        this.userDetail = userDetail;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // the sixth cell opens the whole album once there are more than six images
        if (position == 5 && ((PhotoAdapter)this.adapter.element).getData().size() > 6) {
            AnkoInternals.internalStartActivity(this.activity, MineAlbumActivity.class, new Pair[]{TuplesKt.to("id", this.userDetail.getId())});
        } else {
            Context mContext = MineMainActivity.getActivityContext(this.activity);
            // For example, tapping index 2 sends num = 2 along with the whole main bean, not only
            // that one image.
            AnkoInternals.internalStartActivity(mContext, ImageLookActivity.class, new Pair[]{TuplesKt.to("data", this.activity.getMainBean()), TuplesKt.to("num", position)});
        }
    }
}
