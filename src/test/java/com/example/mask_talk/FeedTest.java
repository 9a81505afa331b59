/*
 * Drives the activity feed inside a minimal BaseActivity host, plus the publishing screens and the
 * own-dynamics screen, against the backend's seeded posts. Helpers compare post texts from the
 * adapter's ActBean list and lay a RecyclerView out tall enough that off-screen rows get holders.
 * They also fetch the newest popup, dialog or started intent from Robolectric's shadows. addAct
 * appends posts to the backend seed before the feed loads or reloads. Posting EventBus code 10020
 * updates one post, and code 10021 reloads the list. signInWith swaps the saved user mid-test to
 * reach the uncertified and same-sex branches.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.activity.ActAdapter;
import app.ui.ActListFragment;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.ActBean;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.act.ImageUpLookActivity;
import com.example.mask_talk.ui.act.SelectSiteActiviity;
import com.example.mask_talk.ui.act.SendActActivity;
import com.example.mask_talk.ui.act.SendDynActivity;
import com.example.mask_talk.ui.mine.activity.MineDynActivity;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.ui.mine.activity.ReportActivity;
import com.example.mask_talk.ui.pub.CertifacationCenterActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The feed, publishing, a post's actions, my dynamics. */
public class FeedTest extends AppTestCase {
    /** Holds the feed, as the main screen does. */
    public static class Host extends BaseActivity {
        /**
         * Only sets the layout; tests add the feed fragment themselves into R.id.frame_layout.
         */
        @Override
        public void initLayout() {
            setContentView(R.layout.activity_her_dyn);
        }
    }

    private Host host;
    private RecyclerView rows;

    private void openFeed() throws Exception {
        host = Robolectric.buildActivity(Host.class).setup().visible().get();
        host.addFragment(new ActListFragment(), R.id.frame_layout);
        rows = host.findViewById(R.id.recycler_view);
        // Runs main-looper tasks due within the next second before polling for the first page to
        // arrive.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
    }

    private List<String> intros() {
        List<String> intros = new ArrayList<>();
        for (ActBean act : ((ActAdapter) rows.getAdapter()).getData()) intros.add(act.getIntroduce());
        return intros;
    }

    /** Waits until the feed shows these posts (by their text). */
    private void feedShows(String... intros) throws Exception {
        // List.of keeps the given order, so the feed must show exactly these posts in this order,
        // not merely contain them.
        waitUntil(() -> intros().equals(List.of(intros)));
    }

    private View view(RecyclerView list, int position, int id) {
        // Measured with up to 9000px of height, unlike layOut's fixed 1920, so rows far down a
        // list still get holders for findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) view(rows, position, id)).getText().toString();
    }

    private void tap(int position, int id) {
        view(rows, position, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View popupView(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void signInWith(String json) {
        // Replaces the saved user outright. Fields missing from the JSON take Gson defaults, so
        // "{id:1, authType:1}" keeps only those two values.
        UserManager.INSTANCE.saveUserInfo(new Gson().fromJson(json, UserInfoBean.class));
    }

    private JsonObject addAct(int id, int userId, int type, long addTime) {
        // Gson reads the unquoted keys leniently, so every new post starts with zero counts and
        // these four flags at 1.
        JsonObject act = new Gson().fromJson("{praiseNum:0, commentNum:0, joinNum:0, isComment:1, isOver:1, isDelete:1}", JsonObject.class);
        act.addProperty("id", id);
        act.addProperty("userId", userId);
        act.addProperty("type", type);
        act.addProperty("introduce", "post " + id);
        act.addProperty("addTime", addTime);
        server.seed.getAsJsonArray("acts").add(act);
        return act;
    }

    @Test
    public void feedShowsPostsBannerAndNoticeAndAppliesEvents() throws Exception {
        openFeed();
        feedShows("周末一起去爬山", "新的一周", "今天的晚霞很好看", "一起看新上映的电影");
        assertEquals(2, ((Banner<?, ?>) host.findViewById(R.id.banner_normal)).getRealCount());
        assertEquals("发布活动请遵守社区规范，注意人身安全", ((TextView) host.findViewById(R.id.tv_title_msg)).getText().toString());
        assertEquals("活动类别：运动", text(0, R.id.tv_type_title));
        assertEquals(View.GONE, view(rows, 1, R.id.tv_want_in_count).getVisibility());

        // Code 10020 with isDelete 2 for post 1 drops that post, 今天的晚霞很好看, from the shown list.
        EventBus.getDefault().post(new EventMessage("{id:1, isDelete:2}", 10020));
        feedShows("周末一起去爬山", "新的一周", "一起看新上映的电影");
        addAct(9, 3, 2, 1765500000000L);
        // Code 10021 reloads from the backend. Post 9's addTime is newest and puts it first, and
        // the post dropped above returns because the backend still holds it.
        EventBus.getDefault().post(new EventMessage(10021));
        feedShows("post 9", "周末一起去爬山", "新的一周", "今天的晚霞很好看", "一起看新上映的电影");
    }

    @Test
    public void feedLoadsTheNextPageOnlyAfterAFullOneAndARefreshStartsOver() throws Exception {
        // Eight extra posts with older, decreasing addTimes make 12 in all, while a page holds 10.
        for (int id = 10; id < 18; id++) addAct(id, 3, 2, 1765000000000L - id);
        openFeed();
        SmartRefreshLayout refresh = host.findViewById(R.id.smart_refresh_layout);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        // Load-more fetches the last 2. That short page ends paging, so a second autoLoadMore is
        // refused. A refresh then starts over at page one, back to 10 rows.
        assertTrue(refresh.autoLoadMore());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
    }

    @Test
    public void sitePopupFiltersByCountryProvinceAndCity() throws Exception {
        // The region list is cached straight from the seed, so the site popup has provinces
        // without a request.
        UserManager.INSTANCE.put("site_list", server.seed.get("regions").toString());
        openFeed();
        host.findViewById(R.id.ll_site).performClick();
        RecyclerView provinces = (RecyclerView) popupView(R.id.recy_provider);
        // Province position 0 is the whole-country entry, 全国.
        assertEquals("全国", ((TextView) view(provinces, 0, R.id.tv_name)).getText().toString());
        // Province position 2 is shown as 北京市 and narrows the feed to one post.
        tapRow(provinces, 2);
        feedShows("一起看新上映的电影");
        assertEquals("北京市", ((TextView) host.findViewById(R.id.tv_site_main)).getText().toString());

        host.findViewById(R.id.ll_site).performClick();
        // Province position 4 opens its city list, whose position 0 is the whole-province entry.
        // City 2 then labels the site as 广东省深圳.
        tapRow((RecyclerView) popupView(R.id.recy_provider), 4);
        RecyclerView cities = (RecyclerView) popupView(R.id.recy_city);
        assertEquals("全省", ((TextView) view(cities, 0, R.id.tv_name)).getText().toString());
        tapRow(cities, 2);
        feedShows("周末一起去爬山");
        assertEquals("广东省深圳", ((TextView) host.findViewById(R.id.tv_site_main)).getText().toString());

        host.findViewById(R.id.ll_site).performClick();
        // Choosing 全国 again drops the region filter, and all four posts return.
        tapRow((RecyclerView) popupView(R.id.recy_provider), 0);
        feedShows("周末一起去爬山", "新的一周", "今天的晚霞很好看", "一起看新上映的电影");
    }

    @Test
    public void timePopupSortsByTheActivityDayAndFilterPopupNarrowsAndResets() throws Exception {
        openFeed();
        host.findViewById(R.id.ll_time).performClick();
        // Sorting by the activity day reorders the same four posts.
        popupView(R.id.rl_act_time).performClick();
        feedShows("一起看新上映的电影", "周末一起去爬山", "今天的晚霞很好看", "新的一周");
        assertEquals("活动时间", ((TextView) host.findViewById(R.id.tv_time_main)).getText().toString());

        host.findViewById(R.id.ll_filter).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Position 2 is picked in both the sex and type lists, after which the kind list must be
        // visible. Two kinds (2 and 5) are then ticked.
        tapRow((RecyclerView) popupView(R.id.recy_filter_sex), 2);
        tapRow((RecyclerView) popupView(R.id.recy_filter_type), 2);
        RecyclerView kinds = (RecyclerView) popupView(R.id.recy_filter_act_type);
        assertEquals(View.VISIBLE, kinds.getVisibility());
        tapRow(kinds, 2);
        tapRow(kinds, 5);
        popupView(R.id.tv_filter_ok).performClick();
        feedShows("一起看新上映的电影");
        // Confirming closes the filter popup as well as narrowing the feed.
        assertFalse(filter.isShowing());

        host.findViewById(R.id.ll_filter).performClick();
        popupView(R.id.tv_filter_reset).performClick();
        // The order after reset is still the activity-day order, so reset clears the filters but
        // keeps the time sort.
        feedShows("一起看新上映的电影", "周末一起去爬山", "今天的晚霞很好看", "新的一周");
    }

    @Test
    public void publishAnActivityOfAKindAndItAppearsInTheFeed() throws Exception {
        openFeed();
        host.findViewById(R.id.tv_send).performClick();
        // The right icon of the publish menu loads the kind grid from the backend, hence the wait.
        // Kind 1 is 看电影.
        dialogView(R.id.iv_act_right).performClick();
        waitUntil(() -> dialogView(R.id.recycler_view_act_type) != null);
        tapRow((RecyclerView) dialogView(R.id.recycler_view_act_type), 1);
        // SendActActivity is built from the intent the grid actually started, so the chosen kind
        // arrives as in real use.
        SendActActivity send = Robolectric.buildActivity(SendActActivity.class, started()).setup().get();
        assertEquals("活动类别：看电影", ((TextView) send.findViewById(R.id.tv_act_type)).getText().toString());

        ((EditText) send.findViewById(R.id.et_content)).setText("周五一起看电影");
        send.findViewById(R.id.tv_plan_time).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2030, 0, 5 is January 5, shown later as 2030-01-05.
        day.updateDate(2030, 0, 5);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        send.findViewById(R.id.tv_address).performClick();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(SelectSiteActiviity.class.getName(), pick.getComponent().getClassName());
        // The site picker's result is handed back by hand as a PoiItem named 海上世界, which the feed
        // later shows as the location.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("poi", new PoiItem("p1", new LatLonPoint(22.5, 114.0), "海上世界", "")));
        send.tv_Right.performClick();
        waitUntil(send::isFinishing);

        feedShows("周五一起看电影", "周末一起去爬山", "新的一周", "今天的晚霞很好看", "一起看新上映的电影");
        assertEquals("地点：海上世界", text(0, R.id.tv_location));
        assertEquals("预计时间：2030-01-05 上午", text(0, R.id.tv_time_plan));
    }

    @Test
    public void publishingIsRefusedWhileAnActivityIsOpenAndAnUncertifiedUserIsSentToCertify() throws Exception {
        // Post 9 by the signed-in user 1 makes the activity entry refuse with a toast, while the
        // menu stays open for a dynamic.
        addAct(9, 1, 1, 1765000000000L);
        openFeed();
        host.findViewById(R.id.tv_send).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        dialogView(R.id.iv_act_right).performClick();
        waitUntil(() -> "您还有未结束的活动，请结束后再发布".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(menu.isShowing());

        dialogView(R.id.iv_move).performClick();
        SendDynActivity send = Robolectric.buildActivity(SendDynActivity.class, started()).setup().get();
        // An empty dynamic is refused with 请输入内容 before anything is published.
        send.tv_Right.performClick();
        waitUntil(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) send.findViewById(R.id.et_content)).setText("今天天气不错");
        send.tv_Right.performClick();
        // The new dynamic is newest and comes first. Post 9's older addTime puts it last.
        feedShows("今天天气不错", "周末一起去爬山", "新的一周", "今天的晚霞很好看", "一起看新上映的电影", "post 9");
        MyApplication.latitude = 22.54; // located later: the post published without a location shows no distance
        MyApplication.longitude = 114.06;
        EventBus.getDefault().post(new EventMessage(10021));
        // Once a location exists, the reloaded rows get distances. The wait on row 1 ends then,
        // while row 0, published without a location, stays blank.
        waitUntil(() -> !text(1, R.id.tv_distance).isEmpty());
        assertEquals("", text(0, R.id.tv_distance));
        // These static fields outlive the test, so both are set back to -1.
        MyApplication.latitude = MyApplication.longitude = -1;

        // With authType 1 the publish tap shows the certification dialog instead of the menu, and
        // its OK opens CertifacationCenterActivity.
        signInWith("{id:1, authType:1}");
        host.findViewById(R.id.tv_send).performClick();
        assertEquals("您未通过真人认证，请认证后再发布", ((TextView) dialogView(R.id.tv_content_sex)).getText().toString());
        dialogView(R.id.tv_ok_sex).performClick();
        assertEquals(CertifacationCenterActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void praiseCommentAndJoinWithAPhoto() throws Exception {
        openFeed();
        // Praise toggles: one tap takes the count from 3 to 4, a second back to 3.
        tap(2, R.id.tv_praised_count);
        waitUntil(() -> "4".equals(text(2, R.id.tv_praised_count)));
        tap(2, R.id.tv_praised_count);
        waitUntil(() -> "3".equals(text(2, R.id.tv_praised_count)));

        tap(2, R.id.tv_comment_count);
        // An empty comment is refused with a toast before any request.
        dialogView(R.id.button_dialog_comment).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) dialogView(R.id.et_comment_content)).setText("真好看");
        dialogView(R.id.button_dialog_comment).performClick();
        waitUntil(() -> "2".equals(text(2, R.id.tv_comment_count)));
        // A second comment attempt on the same post is refused with 不要重复评论.
        tap(2, R.id.tv_comment_count);
        assertEquals("不要重复评论", ShadowToast.getTextOfLatestToast());
        // Among interactions for user 2, the post's owner, exactly the praise and the comment with
        // its text are recorded, in that order.
        assertEquals("[赞了你的动态, 评论了你的动态：真好看]", server.seed.getAsJsonArray("interactions").asList().stream()
                .filter(row -> row.getAsJsonObject().get("userId").getAsInt() == 2)
                .map(row -> row.getAsJsonObject().get("content").getAsString()).collect(Collectors.toList()).toString());

        addDevicePicture("me.jpg");
        joinFirstWithAlbum();
        waitUntil(() -> "想参加(1)".equals(text(0, R.id.tv_want_in_count)));
        // The photo is uploaded first, and the join sends its resulting URL as content.
        assertTrue(server.joins.get(0).get("content").startsWith("http://"));
        tap(0, R.id.tv_want_in_count);
        assertEquals("已经参加，请不要重复参加!", ShadowToast.getTextOfLatestToast());
    }

    /** Taps join on the first post and sends a picture from the album. */
    private void joinFirstWithAlbum() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(0, R.id.tv_want_in_count);
        dialogView(R.id.tv_ok_sex).performClick();
        ShadowLooper.idleMainLooper();
        dialogView(R.id.btn_album).performClick();
    }

    @Test
    public void aJoinPhotoGoesToTheTappedPostThoughTheFeedRedrawsDuringItsUpload() throws Exception {
        openFeed();
        addDevicePicture("me.jpg");
        joinFirstWithAlbum();
        ShadowLooper.idleMainLooper();
        // Redrawing while the upload runs rebinds the holders, and laying out row 3 rebinds
        // another post's view. The join must still go to post "2", the one tapped at position 0.
        rows.getAdapter().notifyDataSetChanged();
        view(rows, 3, R.id.tv_want_in_count);
        waitUntil(() -> !server.joins.isEmpty());
        assertEquals("2", server.joins.get(0).get("activeId"));
    }

    @Test
    public void aTurnedJoinPhotoIsSentUpright() throws Exception {
        openFeed();
        addTurnedDevicePicture("me.jpg");
        joinFirstWithAlbum();
        waitUntil(() -> !server.joins.isEmpty());
        // The 8x4 picture with EXIF orientation 6 must arrive as 4x8, so the quarter turn is
        // applied to the pixels before upload.
        assertEquals("4x8", uploadedSize());
    }

    @Test
    public void ownersMenuClosesCommentsEndsAndDeletesOthersReportImagesAndHeadsOpen() throws Exception {
        addAct(9, 1, 1, 1765500000000L);
        openFeed();
        Dialog before = ShadowDialog.getLatestDialog();
        tap(2, R.id.tv_comment_count);
        // The latest dialog is unchanged, so tapping comment on row 2 opened none.
        assertEquals(before, ShadowDialog.getLatestDialog());

        tap(0, R.id.iv_more);
        // For the signed-in user's own post 9, the menu's first entry reads 禁止评论. Others' posts
        // read 举报 and hide delete.
        assertEquals("禁止评论", ((TextView) dialogView(R.id.tv_item_right_none)).getText().toString());
        dialogView(R.id.tv_item_right_none).performClick();
        waitUntil(() -> "评论关闭".equals(text(0, R.id.tv_comment_count)));
        tap(0, R.id.iv_more);
        dialogView(R.id.tv_item_right_over).performClick();
        waitUntil(() -> "已结束".equals(text(0, R.id.tv_want_in_count)));
        tap(0, R.id.iv_more);
        dialogView(R.id.tv_item_right_detele).performClick();
        // Deleting removes post 9, leaving the four seeded posts.
        feedShows("周末一起去爬山", "新的一周", "今天的晚霞很好看", "一起看新上映的电影");

        tap(0, R.id.iv_more);
        assertEquals("举报", ((TextView) dialogView(R.id.tv_item_right_none)).getText().toString());
        assertEquals(View.GONE, dialogView(R.id.tv_item_right_detele).getVisibility());
        dialogView(R.id.tv_item_right_none).performClick();
        Intent report = started();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report intent carries the post id as the string "2" and the type 2 as an int.
        assertEquals("2", report.getStringExtra("id"));
        assertEquals(2, report.getIntExtra("type", 0));

        RecyclerView images = (RecyclerView) view(rows, 2, R.id.recycler_view_img);
        // The post at row 2 has two images. Tapping the second opens the viewer titled 2/2.
        assertEquals(2, images.getAdapter().getItemCount());
        tapRow(images, 1);
        ImageUpLookActivity look = Robolectric.buildActivity(ImageUpLookActivity.class, started()).setup().get();
        assertEquals("2/2", ((TextView) look.findViewById(R.id.tv_title)).getText().toString());

        tap(0, R.id.iv_head);
        Intent profile = started();
        assertEquals(MineMainActivity.class.getName(), profile.getComponent().getClassName());
        // A head tap opens post owner 2's profile. After re-signing with sex 2, the same tap is
        // refused with 不可查看同性用户 and starts nothing.
        assertEquals(2, profile.getIntExtra("userId", 0));
        signInWith("{id:1, sex:2}");
        tap(0, R.id.iv_head);
        assertEquals("不可查看同性用户", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void myDynamicsListMyPostsAndThePublishMenuOpensTheKindGrid() throws Exception {
        MineDynActivity mine = Robolectric.buildActivity(MineDynActivity.class).setup().visible().get();
        RecyclerView posts = mine.findViewById(R.id.rv_list);
        // Only the signed-in user's posts are listed, one at first.
        waitUntil(() -> posts.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, view(posts, 0, R.id.tv_is_mine).getVisibility());
        assertEquals("动态", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());

        mine.findViewById(R.id.iv_add).performClick();
        dialogView(R.id.iv_act_right).performClick();
        tapRow((RecyclerView) dialogView(R.id.recycler_view_act_type), 0);
        Intent send = started();
        assertEquals(SendActActivity.class.getName(), send.getComponent().getClassName());
        // Grid position 0 is passed on as the int extra "position".
        assertEquals(0, send.getIntExtra("position", -1));

        addAct(9, 1, 2, 1765500000000L);
        EventBus.getDefault().post(new EventMessage(10021));
        // A new post by user 1 followed by code 10021 reloads the list to two.
        waitUntil(() -> posts.getAdapter().getItemCount() == 2);

        signInWith("{id:1, authType:1}");
        mine.findViewById(R.id.iv_add).performClick();
        assertEquals("您未通过真人认证，请认证后再发布", ((TextView) dialogView(R.id.tv_content_sex)).getText().toString());
        // When uncertified, the dialog replaces the menu and no screen is started.
        assertNull(started());
    }
}
