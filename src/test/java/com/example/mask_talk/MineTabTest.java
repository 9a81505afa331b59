/*
 * Drives the mine tab end to end against the base class's test backend. open signs in as a seeded
 * user, attaches a MineFragment to a bare FragmentActivity and waits for its first loads. The
 * tests then tap its views and check the started intents, dialogs, toasts, clipboard, posted
 * events and the server's seed data. Every open call replaces host and view, so after a second
 * open the helpers work only on the new fragment. A user's JsonObject from server.user is edited
 * before open when the first load must see the change, and after open when a refresh or a later
 * request must bring it.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.mine.fragment.MineFragment;

import com.example.mask_talk.base.BaseWebActivity;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.mine.activity.HeartBeatActivity;
import com.example.mask_talk.ui.mine.activity.MineAlbumActivity;
import com.example.mask_talk.ui.mine.activity.MineDynActivity;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.ui.mine.activity.MineMemberActivity;
import com.example.mask_talk.ui.mine.activity.WalletActivity;
import com.example.mask_talk.ui.mine.activity.setting.SettingActivity;
import com.example.mask_talk.ui.pub.CertifacationCenterActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jxccp.ui.view.JXInitActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab, hosted in a plain FragmentActivity. */
public class MineTabTest extends AppTestCase {
    /**
     * Activity hosting the fragment; its shadow records the activities that taps start.
     */
    private FragmentActivity host;
    /**
     * Root view of the current fragment; text, tap and confirm look their ids up in it.
     */
    private View view;

    /** Signs in as the backend's user of that id and shows the tab once its invite code is in. */
    private void open(String id) throws Exception {
        // Logout then save makes the seeded user of this id the signed-in user before the fragment
        // is created and reads it.
        UserManager.INSTANCE.logout();
        UserManager.INSTANCE.saveUserInfo(new Gson().fromJson(server.user(id), UserInfoBean.class));
        // setup() takes the activity through create, start and resume, so commitNow below brings
        // the fragment to the resumed state at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment fragment = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // requireView throws if the fragment has no view; the synchronous commitNow has already
        // run onCreateView by this point.
        view = fragment.requireView();
        // Both first loads are in (the user's copy comes back marked as registered), so no late one redraws over a tap.
        waitUntil(() -> text(R.id.tv_invitecode).length() > 0 && UserManager.INSTANCE.getUserInfo().isRegister());
    }

    private String text(int id) {
        // Casts without checking, so the id must name a TextView or subclass in the current
        // layout; an id not in it throws NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        // getNextStartedActivity removes the oldest recorded start, so a tap that starts nothing
        // gives null, and an intent left over from an earlier tap would be returned in its place.
        view.findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** Taps the entry, checks the question asked and confirms it. */
    private void confirm(int id, String question) {
        view.findViewById(id).performClick();
        // Takes the most recently shown dialog, so the click must open it before returning.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_content_sex)).getText().toString());
        // Confirming can open another dialog or start an activity, which the caller checks next.
        dialog.findViewById(R.id.tv_ok_sex).performClick();
    }

    @Test
    public void manSeesTheMemberRowsAndEachEntryOpensItsScreen() throws Exception {
        // Seeded user 1 gets the man's layout: pay-mode row hidden, member row shown,
        // certification not yet done.
        open("1");
        assertEquals("阿杰", text(R.id.tv_name));
        assertEquals(View.GONE, view.findViewById(R.id.ll_phone_money).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_member).getVisibility());
        assertEquals("马上认证", text(R.id.tv_cer));

        Intent profile = tap(R.id.rl_persion);
        assertEquals(MineMainActivity.class.getName(), profile.getComponent().getClassName());
        // The profile entry passes the signed-in user's id, 1 here, as the userId extra.
        assertEquals(1, profile.getIntExtra("userId", 0));
        Intent service = tap(R.id.ll_kf);
        assertEquals(JXInitActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("业务咨询", service.getStringExtra("EXTRA_CHAT_TITLE_KEY"));
        // entries and screens are paired by index; the loop runs over entries, so screens needs at
        // least as many items.
        int[] entries = {R.id.tv_album, R.id.ll_dyn, R.id.tv_wallet, R.id.tv_heart_beat, R.id.tv_member, R.id.ll_cer, R.id.ll_setting};
        Class<?>[] screens = {MineAlbumActivity.class, MineDynActivity.class, WalletActivity.class, HeartBeatActivity.class,
                MineMemberActivity.class, CertifacationCenterActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // tap consumes each started intent, so every row's check sees only the start its own
            // tap made.
            assertEquals(screens[i].getName(), tap(entries[i]).getComponent().getClassName());
        }
    }

    @Test
    public void inviteCodeIsCopiedAndLeadsToTheActivityPages() throws Exception {
        open("1");
        assertEquals("MT1001", text(R.id.tv_invitecode));
        // Ties the code shown in the tab to the one held in the seed's inviteCodes list.
        assertTrue(server.seed.getAsJsonArray("inviteCodes").toString().contains("MT1001"));
        view.findViewById(R.id.tv_invitecode_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MT1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        Intent newhand = tap(R.id.ll_newhand);
        assertEquals(BaseWebActivity.class.getName(), newhand.getComponent().getClassName());
        assertEquals("新手活动", newhand.getStringExtra("title"));
        assertTrue(newhand.getStringExtra("url").endsWith("/newhand.html"));
        Intent invite = tap(R.id.ll_invite);
        assertEquals("邀请活动", invite.getStringExtra("title"));
        // The invite page's url carries the user's code, MT1001, as its code query parameter.
        assertTrue(invite.getStringExtra("url").endsWith("invite.html?code=MT1001"));
        for (Intent page : new Intent[]{newhand, invite}) { // the web screen's page is served
            // Builds the web screen from the captured intent, then fetches the url its WebView
            // last loaded and expects the served page to contain the title.
            WebView web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get().findViewById(R.id.web_view);
            // try-with-resources closes the stream even when the assertion inside fails.
            try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(page.getStringExtra("title")));
            }
        }
    }

    @Test
    public void pullToRefreshShowsTheServersCopy() throws Exception {
        open("1");
        // Changed after open, so the tab still shows the old name and only a refresh can bring the
        // new one.
        server.user("1").addProperty("nickname", "阿杰2");
        // A pull ends in the layout calling its listener, once its spinner's animation (not run here) is over.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
        waitUntil(() -> text(R.id.tv_name).equals("阿杰2"));
    }

    @Test
    public void payModeNeedsAGoddessAndAnAmountOtherThanEmptyOrZero() throws Exception {
        // Both users are put in pay mode before either tab opens; of the two, only user 2 is
        // certified.
        server.user("2").addProperty("isPay", 1);
        server.user("3").addProperty("isPay", 1);
        open("3");
        // For user 3 the rows swap relative to user 1: pay-mode row shown, member row hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_phone_money).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_member).getVisibility());
        confirm(R.id.ll_phone_money, "您还没有通过女神认证，暂无法开启此功能。");
        assertEquals(CertifacationCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Second open: host, view and the views looked up from here on belong to the new fragment.
        open("2");
        assertEquals("已认证", text(R.id.tv_cer));
        confirm(R.id.ll_phone_money, "将您的相册设置为收费相册。\n非会员男士用户需要付费才能查看，\n会员男士用户可以免费查看。");
        Dialog amount = ShadowDialog.getLatestDialog();
        EditText number = amount.findViewById(R.id.et_zx_num);
        // Three presses: an empty field and "0" are each refused with their own toast; only 30 is
        // sent, the server stores payMoney 30 and iv_talk becomes selected.
        amount.findViewById(R.id.tv_ok_money_phone).performClick();
        assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
        number.setText("0");
        amount.findViewById(R.id.tv_ok_money_phone).performClick();
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        number.setText("30");
        amount.findViewById(R.id.tv_ok_money_phone).performClick();
        View talk = view.findViewById(R.id.iv_talk);
        waitUntil(talk::isSelected);
        assertEquals(30, server.user("2").get("payMoney").getAsInt());

        // Confirming again turns pay mode off; the server's isPay goes back to 1, the value seeded
        // before open.
        confirm(R.id.ll_phone_money, "您确定要将相册设置为免费相册吗？");
        waitUntil(() -> !talk.isSelected());
        assertEquals(1, server.user("2").get("isPay").getAsInt());
    }

    @Test
    public void activityDisplayFlipsResetAsksAndShareTargetsArePosted() throws Exception {
        // isActive is seeded as 1; the first confirm sets it to 2 and selects iv_act, the second
        // sets it back to 1 and clears it, with a different question in each state.
        server.user("1").addProperty("isActive", 1);
        open("1");
        View act = view.findViewById(R.id.iv_act);
        confirm(R.id.ll_act_show, "您发起的活动，结束后仍向其他\n用户展示。");
        waitUntil(act::isSelected);
        assertEquals(2, server.user("1").get("isActive").getAsInt());
        confirm(R.id.ll_act_show, "您发起的活动，结束后将不向其他\n用户展示。");
        waitUntil(() -> !act.isSelected());
        assertEquals(1, server.user("1").get("isActive").getAsInt());

        // Marks the seed's second album entry as seen by user 2; confirming the reset must remove
        // the viewers key.
        JsonObject burnt = server.seed.getAsJsonArray("albums").get(1).getAsJsonObject();
        burnt.add("viewers", new Gson().toJsonTree(new int[]{2}));
        confirm(R.id.ll_read_del, "恢复阅后即焚照片？\n（已经看过的用户可以再次查看）");
        waitUntil(() -> !burnt.has("viewers"));

        // Each share target has to close the dialog; events then holds four entries with code
        // 10018, whose arg1 runs from 1 to 4 in the order of targets.
        int[] targets = {R.id.ll_wechat, R.id.ll_wechat_q, R.id.ll_qq_share, R.id.ll_webo};
        for (int target : targets) {
            view.findViewById(R.id.ll_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById(target).performClick();
            assertFalse(share.isShowing());
        }
        assertEquals(4, events.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(10018, events.get(i).getCode());
            assertEquals(i + 1, events.get(i).getArg1());
        }
    }
}
