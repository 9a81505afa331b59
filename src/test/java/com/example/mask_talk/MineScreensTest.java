/*
 * Covers the profile screens: the album with its sort mode, another user's and an empty album, a
 * user's posts, the visitor, heart and black lists, the head image, certification and the report
 * screen. Each activity is built fresh and waited on with waitUntil; results are read from the
 * views, from toasts, from started intents, and from server.seed or server.reports after submits.
 * Rows are read through rowText here, which taps the row first, so the started activity it leaves
 * behind can be checked right after. One test logs in as user 2 in the middle, so the visitor list
 * is fetched as the user who was visited.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.mine.activity.HeadActivity;
import com.example.mask_talk.ui.mine.activity.HeartBeatActivity;
import com.example.mask_talk.ui.mine.activity.HerDynActivity;
import com.example.mask_talk.ui.mine.activity.HistoryFriendActivity;
import com.example.mask_talk.ui.mine.activity.MineAlbumActivity;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.ui.mine.activity.ReportActivity;
import com.example.mask_talk.ui.pub.CertifacationCenterActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile's report screen, the album, her dynamics, visitors, hearts and black list, the head image, certification. */
public class MineScreensTest extends AppTestCase {
    /**
     * Taps the row before reading its tv_name, so any activity the tap starts is waiting in the
     * application's started intents for the caller.
     */
    private static String rowText(RecyclerView list, int position) {
        tapRow(list, position);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Opens the album of the given user id, visible so its list lays out rows.
     */
    private static MineAlbumActivity album(int id) {
        return Robolectric.buildActivity(MineAlbumActivity.class, new Intent().putExtra("id", id)).setup().visible().get();
    }

    @Test
    public void ownAlbumSortsAndSubmitsTheNewOrder() throws Exception {
        MineAlbumActivity album = album(1);
        // tv_Right turns enabled once the album has loaded, which is the only signal waited on
        // here.
        waitUntil(album.tv_Right::isEnabled);
        RecyclerView photos = album.findViewById(R.id.rv_list);
        assertEquals(3, photos.getAdapter().getItemCount());

        // The first click enters sort mode and relabels the button 确认; tapping row 2 then changes
        // the order and the second click submits it.
        album.tv_Right.performClick();
        assertEquals("确认", album.tv_Right.getText().toString());
        tapRow(photos, 2);
        album.tv_Right.performClick();
        waitUntil(() -> "排序已保存".equals(ShadowToast.getTextOfLatestToast()));
        // Reads each seeded photo's sort by id; ids 1 to 3 must end as 2, 3 and 1 while id 4 stays
        // at 1, so the submit may change only this album's photos.
        Map<String, Integer> sorts = new HashMap<>();
        for (JsonElement photo : server.seed.getAsJsonArray("albums")) {
            sorts.put(photo.getAsJsonObject().get("id").getAsString(), photo.getAsJsonObject().get("sort").getAsInt());
        }
        assertEquals("{1=2, 2=3, 3=1, 4=1}", sorts.toString());
    }

    @Test
    public void anothersAlbumHidesSortingAndAnEmptyOneShowsTheHint() throws Exception {
        MineAlbumActivity hers = album(2);
        // For another user's album the sort button stays hidden, and with photos present the empty
        // hint must stay hidden too.
        waitUntil(hers.tv_Right::isEnabled);
        assertEquals(View.GONE, hers.tv_Right.getVisibility());
        assertEquals(View.GONE, hers.findViewById(R.id.rl_none_hint).getVisibility());

        MineAlbumActivity empty = album(3);
        // Album 3 has no photos, so the hint view turns visible with the "TA还没有上传过照片" text.
        waitUntil(() -> empty.findViewById(R.id.rl_none_hint).getVisibility() == View.VISIBLE);
        assertEquals("TA还没有上传过照片", ((TextView) empty.findViewById(R.id.tv_hinttext)).getText().toString());
    }

    @Test
    public void herDynamicsVisitorsHeartsAndBlackListShowTheirUsers() throws Exception {
        HerDynActivity dyn = Robolectric.buildActivity(HerDynActivity.class, new Intent().putExtra("id", 2)).setup().visible().get();
        RecyclerView posts = dyn.findViewById(R.id.rv_list);
        waitUntil(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals("周末一起去爬山", rowText(posts, 0));

        HistoryFriendActivity visitors = Robolectric.buildActivity(HistoryFriendActivity.class).setup().visible().get();
        RecyclerView list = visitors.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("晓晓", rowText(list, 0));

        HeartBeatActivity heart = Robolectric.buildActivity(HeartBeatActivity.class).setup().visible().get();
        ViewPager pager = heart.findViewById(R.id.view_pager);
        // The pager's adapter exposes its fragments; index 0 is the heart list and index 1 the
        // black list, both loaded at once.
        HeartBeatActivity.FragmentAdapter tabs = (HeartBeatActivity.FragmentAdapter) pager.getAdapter();
        RecyclerView hearts = tabs.fragments.get(0).getView().findViewById(R.id.rv_list);
        RecyclerView blacks = tabs.fragments.get(1).getView().findViewById(R.id.rv_list);
        waitUntil(() -> hearts.getAdapter().getItemCount() == 1 && blacks.getAdapter().getItemCount() == 1);
        assertEquals("小雨", rowText(hearts, 0));
        // Clicking the black-list tab moves the pager to page 1 and enlarges that tab's text.
        heart.findViewById(R.id.tv_black).performClick();
        assertEquals(1, pager.getCurrentItem());
        // getTextSize is in pixels, so dividing by scaledDensity gives back sp; the selected tab
        // must be at 16sp, within 0.01.
        assertEquals(16f, ((TextView) heart.findViewById(R.id.tv_black)).getTextSize() / heart.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals("晓晓", rowText(blacks, 0));
        // Tapping the black-list row opened the profile of user 3.
        assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("userId", 0));
        heart.findViewById(R.id.tv_heart).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aVisitorIsListedToTheVisitedAndTheRowOpensTheirProfile() throws Exception {
        // User 1 opens user 2's profile, which records the visit that user 2's visitor list must
        // then show.
        MineMainActivity her = Robolectric.buildActivity(MineMainActivity.class, new Intent().putExtra("userId", 2).putExtra("type", 2)).setup().get();
        waitUntil(() -> her.getMainBean() != null);
        UserManager.INSTANCE.logout();
        UserManager.INSTANCE.saveUserInfo(new Gson().fromJson("{id:2, sex:2}", UserInfoBean.class));
        RecyclerView list = Robolectric.buildActivity(HistoryFriendActivity.class).setup().visible().get().findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("阿杰", rowText(list, 0));
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Class name and userId are joined into one string so a single assertion checks both: the
        // row must open user 1's profile.
        assertEquals(MineMainActivity.class.getName() + 1, profile.getComponent().getClassName() + profile.getIntExtra("userId", 0));
    }

    @Test
    public void headShowsTheImageAndCertificationTheStates() throws Exception {
        // Writes an 8 by 8 PNG to a temp file and passes its file URI, so the image loads from
        // local storage and the test ends once a BitmapDrawable is set.
        File file = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HeadActivity head = Robolectric.buildActivity(HeadActivity.class,
                new Intent().putExtra("url", file.toURI().toString())).setup().visible().get();
        ImageView image = head.findViewById(R.id.iv_image);
        waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);

        CertifacationCenterActivity cert = Robolectric.buildActivity(CertifacationCenterActivity.class).setup().get();
        TextView real = cert.findViewById(R.id.tv_real_state);
        // The real-name state must read 未认证, and the ll_goddess row stays hidden in that state.
        waitUntil(() -> "未认证".equals(real.getText().toString()));
        assertEquals(View.GONE, cert.findViewById(R.id.ll_goddess).getVisibility());
    }

    @Test
    public void reportIsSentForAnExistingPostOnly() throws Exception {
        // Post id 99 does not exist, so submitting must end in the 举报对象不存在 toast with nothing
        // recorded on the server.
        ReportActivity missing = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("id", "99").putExtra("type", 2)).setup().get();
        missing.tv_Right.performClick();
        waitUntil(() -> "举报对象不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.reports.isEmpty());

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent().putExtra("id", "2").putExtra("type", 2)).setup().visible().get();
        RecyclerView reasons = report.findViewById(R.id.rv_reason);
        // tapRow brings row 3 into view and the click on its tv_name selects that reason; with no
        // text typed, the report must record reason 诈骗, empty content, post 2, type 2 and user 1.
        tapRow(reasons, 3);
        reasons.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_name).performClick();
        report.tv_Right.performClick();
        waitUntil(report::isFinishing);
        assertEquals("{userId=1, id=2, reason=诈骗, type=2, content=}", server.reports.get(0).toString());
    }
}
