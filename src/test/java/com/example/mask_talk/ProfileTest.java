/*
 * Opens MineMainActivity for seeded users and checks what a profile shows and what its taps do:
 * like, the more menu, blacklisting, the album and its photo viewer, private chat and contact
 * chances, album unlocks, evaluation tags, and the report, dynamics, album and remark screens it
 * starts. profile(id, type) builds a visible page and waits for its main bean; the tests pass type
 * 1 with id 1 for the signed-in user's own page and type 2 for other users. Backend state is
 * changed through server.user, server.seed, server.unlocks and its other lists, before a page is
 * built when the first load must see it. started() pops intents recorded on the application, so a
 * start left unchecked by one step is returned by the next.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.act.ImageLookActivity;
import com.example.mask_talk.ui.act.SetRemarkActivity;
import com.example.mask_talk.ui.mine.activity.HerDynActivity;
import com.example.mask_talk.ui.mine.activity.MineAlbumActivity;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.ui.mine.activity.ReportActivity;
import com.example.mask_talk.ui.pub.CertifacationCenterActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A user's profile: binding, like, more-menu and blacklist, the album, private chat chances, album unlocks, evaluation; the screens it opens. */
public class ProfileTest extends AppTestCase {
    /**
     * Returns only after getMainBean is set, so callers can read the loaded data at once.
     */
    private MineMainActivity profile(int id, int type) throws InterruptedException {
        MineMainActivity page = Robolectric.buildActivity(MineMainActivity.class,
                new Intent().putExtra("userId", id).putExtra("type", type)).setup().visible().get();
        waitUntil(() -> page.getMainBean() != null);
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static int icon(ImageView view) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so it can be
        // compared with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static int shown(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** As waitUntil, letting the app's short delays pass. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent startedConversation() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Consumes and drops any start that has no targetId extra while waiting for the
        // conversation.
        waitFor(() -> (next[0] = started()) != null && next[0].hasExtra("targetId"));
        return next[0];
    }

    private int balance() {
        // Signed-in user 1's balance as the server holds it.
        return server.user("1").get("balance").getAsInt();
    }

    @Test
    public void anothersProfileBindsLikesOpensTheMenuAndLeavesWhenBlacked() throws Exception {
        // The location must be set before the page loads for the distance to come out as 1.11km;
        // it is reset once the page is built.
        MyApplication.latitude = 30.67;
        MyApplication.longitude = 104.06;
        MineMainActivity her = profile(2, 2);
        MyApplication.latitude = MyApplication.longitude = -1;
        assertEquals("小雨", text(her, R.id.tv_title));
        // The OR of two visibilities equals VISIBLE (0) only when both are 0.
        assertEquals(View.VISIBLE, shown(her, R.id.tv_label) | shown(her, R.id.tv_people));
        assertEquals(View.GONE, shown(her, R.id.tv_vip));
        assertEquals("1.11km", text(her, R.id.tv_distance));
        // Expects the whole days elapsed since the seeded timestamp: (now − 1765000000000) /
        // 86400000 ms per day.
        assertEquals(String.valueOf((System.currentTimeMillis() - 1765000000000L) / 86400000), text(her, R.id.tv_online));
        // The age shown is the current year minus 2002, so the expected text changes with the
        // calendar year.
        assertEquals("绵阳 " + (Calendar.getInstance().get(Calendar.YEAR) - 2002) + "岁 设计师 旅行,摄影 喜欢看晚霞", String.join(" ", text(her, R.id.tv_city), text(her, R.id.tv_ago),
                text(her, R.id.tv_career), text(her, R.id.tv_love), text(her, R.id.tv_intr)));
        assertEquals("解锁TA的相册（20", text(her, R.id.tv_del_block));
        assertEquals(View.GONE, shown(her, R.id.rcy_phone));

        ImageView love = her.findViewById(R.id.iv_love);
        // The seed already has user 1 liking user 2; the first tap unlikes and posts event 10014,
        // the second likes again, and the likes list ends with one entry.
        assertEquals(R.mipmap.ic_like_on, icon(love));
        love.performClick();
        waitUntil(() -> icon(love) == R.mipmap.ic_like_off);
        assertEquals(10014, events.get(0).getCode());
        love.performClick();
        waitUntil(() -> icon(love) == R.mipmap.ic_like_on);
        assertEquals(1, server.seed.getAsJsonArray("likes").size());

        her.getmIvRight().performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_item_right_remark);
        assertEquals(SetRemarkActivity.class.getName(), started().getComponent().getClassName());
        her.getmIvRight().performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_item_right_pull);
        assertEquals(ReportActivity.class.getName(), started().getComponent().getClassName());

        // User 3 is on the blacklist, so the page shows the error text; choosing black and
        // confirming sets isTwoBlack to 1 and hides the error panel.
        MineMainActivity blacked = profile(3, 2);
        waitUntil(() -> "你已把对方加入黑名单，无法查看对方资料。".equals(text(blacked, R.id.tv_error)));
        blacked.getmIvRight().performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_item_right_black);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex);
        waitUntil(() -> blacked.getMainBean().getData().getUserDetailVo().getIsTwoBlack() == 1 && shown(blacked, R.id.ll_error) == View.GONE);

        // Blacklisting user 2 closes her page; the regex cuts everything from addTime on, so the
        // check does not depend on when the entry was made.
        her.getmIvRight().performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_item_right_black);
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex);
        waitUntil(her::isFinishing);
        assertEquals("[{\"userId\":1,\"beUserId\":2", server.seed.getAsJsonArray("blacks").toString().replaceAll(",\"addTime.*", ""));
    }

    @Test
    public void ownProfileHidesLikeAndChatAndTheAlbumOpensTheViewerOrTheWholeAlbum() throws Exception {
        MineMainActivity mine = profile(1, 1);
        // The AND of visibilities equals GONE (8) only when every one of them is GONE, the only
        // visibility with that bit set.
        assertEquals(View.GONE, shown(mine, R.id.iv_love) & shown(mine, R.id.lly_bottom) & shown(mine, R.id.ll_her_info));
        RecyclerView photos = mine.findViewById(R.id.rcy_phone);
        tapRow(photos, 1);
        Intent look = started();
        assertEquals(1, look.getIntExtra("num", -1));
        // Row 1 passes num 1 and the viewer counts from one: 2/3 of the three seeded photos.
        assertEquals("2/3", text(Robolectric.buildActivity(ImageLookActivity.class, look).setup().get(), R.id.tv_num));

        // Adds four photos, ids 5 to 8, for user 1, so a fresh page lists 3 + 4 = 7 items.
        for (int id = 5; id <= 8; id++) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", id);
            photo.addProperty("userId", 1);
            photo.addProperty("imageUrl", "");
            photo.addProperty("sort", id);
            photo.addProperty("photoType", 0);
            server.seed.getAsJsonArray("albums").add(photo);
        }
        RecyclerView more = profile(1, 1).findViewById(R.id.rcy_phone);
        assertEquals(7, more.getAdapter().getItemCount());
        // Row 5 starts MineAlbumActivity with the owner's id 1 rather than the photo viewer.
        tapRow(more, 5);
        Intent album = started();
        assertEquals(MineAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("id", -1));
    }

    @Test
    public void privateChatNeedsCertificationThenTakesAFreeChanceThenPayment() throws Exception {
        MineMainActivity her = profile(2, 2);
        her.findViewById(R.id.rl_chat).performClick();
        // User 1 is not yet certified, so confirming sends them to the certification centre.
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex);
        assertEquals(CertifacationCenterActivity.class.getName(), started().getComponent().getClassName());

        server.user("1").addProperty("authType", 2);
        // Certification is set on the server and in the cached user alike; the next chat tap then
        // opens the conversation with no prompt.
        UserManager.INSTANCE.saveUserInfo(new Gson().fromJson(server.user("1"), UserInfoBean.class));
        her.findViewById(R.id.rl_chat).performClick();
        assertEquals("2", startedConversation().getStringExtra("targetId"));

        MineMainActivity other = profile(3, 2);
        other.findViewById(R.id.rl_chat).performClick();
        // For user 3 the first prompt offers VIP; cancelling it shows the 10-diamond price, and
        // paying opens the chat and takes the balance from 50 to 40.
        waitUntil(() -> "成为VIP，免费查看".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex)));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        assertEquals("10钻石", text(ShadowDialog.getLatestDialog(), R.id.tv_content_sex));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex);
        assertEquals("3", startedConversation().getStringExtra("targetId"));
        assertEquals(40, balance());

        // Set on the server only; the prompt now offers 2 chances left, and using one opens the
        // chat without charging.
        server.user("1").addProperty("isVip", 2);
        her.findViewById(R.id.rl_chat).performClick();
        waitUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.tv_content_sex).equals("您今日还剩（2次）发起私聊的机会，确认使用一次机会吗？"));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex);
        assertEquals("2", startedConversation().getStringExtra("targetId"));
        assertEquals(40, balance());
    }

    @Test
    public void aFreeChanceToSeeTheContactsIsTakenOnceAndShowsThem() throws Exception {
        server.user("1").addProperty("authType", 2);
        server.user("1").addProperty("isVip", 2);
        UserManager.INSTANCE.saveUserInfo(new Gson().fromJson(server.user("1"), UserInfoBean.class));
        MineMainActivity her = profile(2, 2);
        her.findViewById(R.id.rl_wx).performClick();
        // With user 1 certified and a VIP, the contact prompt reports 3 chances; confirming shows
        // user 2's QQ and WeChat and records exactly one use.
        waitUntil(() -> text(ShadowDialog.getLatestDialog(), R.id.tv_content_sex).startsWith("3次）"));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex);
        waitFor(() -> her.noticeShown || started() != null);
        assertEquals("20020601 xiaoyu_wx", text(her, R.id.tv_qq_no) + " " + text(her, R.id.tv_wx_no));
        assertEquals("[1]", server.chancesUsed.values().toString());
    }

    @Test
    public void aLockedAlbumOpensByAFreeChanceThenByPaymentAndOpensEvaluation() throws Exception {
        MineMainActivity her = profile(2, 2);
        // Evaluation stays hidden until the album is unlocked; the unlock here goes through a free
        // chance and leaves the photo:1:2 key on the server.
        assertEquals(View.GONE, shown(her, R.id.tv_eval));
        her.findViewById(R.id.tv_del_block).performClick();
        waitFor(() -> shown(her, R.id.ll_lock) == View.GONE && shown(her, R.id.rcy_phone) == View.VISIBLE);
        assertTrue(server.unlocks.contains("photo:1:2"));

        // A freshly built page is needed to see the evaluation entry the unlock enables.
        MineMainActivity again = profile(2, 2);
        again.findViewById(R.id.tv_eval).performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        tap(tags, R.id.tv_ok_comment);
        // Submitting with no tag chosen gives exactly one toast and sends nothing.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Tapping position 3 twice deselects it, leaving 0 and 2; the server gets types [1, 3],
        // each position plus one, and the label list shows 2.
        for (int position : new int[]{0, 3, 2, 3}) tapRow(tags.findViewById(R.id.recy_comment), position);
        tap(tags, R.id.tv_ok_comment);
        waitUntil(() -> shown(again, R.id.tv_eval) == View.GONE);
        assertFalse(tags.isShowing());
        assertEquals("[1, 3]", server.evaluations.get(0).get("types").toString());
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recy_label)).getAdapter().getItemCount());

        MineMainActivity other = profile(3, 2);
        other.findViewById(R.id.tv_del_block).performClick();
        // User 3's album is not free: the membership offer comes first; cancelling it shows the
        // 30-diamond price, and paying unlocks the album and takes the balance from 50 to 20.
        waitUntil(() -> "开通会员免费解锁".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex)));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_cancel);
        assertEquals("30钻石", text(ShadowDialog.getLatestDialog(), R.id.tv_content_sex));
        tap(ShadowDialog.getLatestDialog(), R.id.tv_ok_sex);
        waitUntil(() -> shown(other, R.id.ll_lock) == View.GONE);
        assertEquals(20, balance());
    }

    @Test
    public void theProfilesReportDynamicsAndAlbumGetItsUser() throws Exception {
        MineMainActivity her = profile(2, 2);
        her.getmIvRight().performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_item_right_pull);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started()).setup().get();
        report.tv_Right.performClick();
        waitUntil(report::isFinishing);
        // Submitting the report from user 2's page records her id 2 with type 1.
        assertEquals("2 1", server.reports.get(0).get("id") + " " + server.reports.get(0).get("type"));

        her.findViewById(R.id.ll_dyn).performClick();
        RecyclerView posts = Robolectric.buildActivity(HerDynActivity.class, started()).setup().visible().get().findViewById(R.id.rv_list);
        waitUntil(() -> posts.getAdapter().getItemCount() == 2);

        // Adding the unlock beforehand lets user 2's album list her one photo.
        server.unlocks.add("photo:1:2");
        profile(2, 2).findViewById(R.id.ll_mine_phone).performClick();
        RecyclerView photos = Robolectric.buildActivity(MineAlbumActivity.class, started()).setup().visible().get().findViewById(R.id.rv_list);
        waitUntil(() -> photos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aRemarkSetFromTheProfileIsTheNameItShowsAfter() throws Exception {
        profile(2, 2).getmIvRight().performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_item_right_remark);
        SetRemarkActivity remark = Robolectric.buildActivity(SetRemarkActivity.class, started()).setup().get();
        ((EditText) remark.findViewById(R.id.et_remark)).setText(" 雨雨同学 ");
        remark.tv_Right.performClick();
        waitUntil(remark::isFinishing);
        assertEquals("雨雨同学", text(profile(2, 2), R.id.tv_title));
    }

    @Test
    public void aBurnAfterReadingPhotoIsClosedToWhoHasSeenIt() throws Exception {
        // Gson's lenient parsing accepts the unquoted keys and single quotes; photoType 3 makes
        // this photo the second item in user 2's album.
        JsonObject photo = new Gson().fromJson("{id:5, userId:2, imageUrl:'', sort:2, photoType:3}", JsonObject.class);
        server.seed.getAsJsonArray("albums").add(photo);
        server.unlocks.add("photo:1:2");
        MineMainActivity her = profile(2, 2);
        // Before viewing, this photo's isCan is 2; opening the viewer adds a viewers key to it,
        // and a fresh page then reports isCan 1.
        assertEquals(2, her.getMainBean().getData().getUserAlbumList().get(1).getIsCan());
        tapRow(her.findViewById(R.id.rcy_phone), 1);
        Robolectric.buildActivity(ImageLookActivity.class, started()).setup();
        waitUntil(() -> photo.has("viewers"));
        assertEquals(1, profile(2, 2).getMainBean().getData().getUserAlbumList().get(1).getIsCan());
    }
}
