/*
 * Exercises the conversation list, the chat screen, the album and camera plugins, and diamond
 * gifts against the local backend and the in-memory MessageStore. Every test first signs in
 * through the real login screen and then empties MessageStore, so messages() sees only what that
 * test sends or receives. Row helpers lay a ListView out and pump the main looper before reading a
 * child, and waitUntil polls while backend answers come in. Rewards are checked three ways: in the
 * store, in the backend's gifts and balances, and in the row's drawable resources and layout
 * rules.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.conversation.ConversationListPageFragment;

import host.StartApp;

import lib.common.base.file.UriUtils;

import com.example.mask_talk.rong.message.RewardMessage;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.ui.msg.ChatActivity;
import com.example.mask_talk.ui.msg.MsgAlbumActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The conversation list, the chat, sending photos, diamond rewards. */
public class ChatTest extends AppTestCase {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    /** 阿杰 signs in; the main screen opens. */
    @Before
    public void signIn() throws Exception {
        // login answers the intent the login screen started, so the main screen is built from
        // exactly what a real sign-in launches.
        Robolectric.buildActivity(com.example.mask_talk.ui.main.MainActivity.class, login("13800000001")).setup();
        // Cleared after sign-in, so each test's message counts and list positions start from zero
        // whatever sign-in left behind.
        MessageStore.clear();
    }

    /** The list's row at that position, laid out (a conversation row sets its last message once attached). */
    private static View row(ListView list, int position) {
        layOut(list);
        ShadowLooper.idleMainLooper();
        // getChildAt counts only attached children, so the adapter position is shifted by the
        // first visible one. For example, position 3 with first visible 1 returns child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String badges(View row) {
        // Joins the texts of whichever badge views are visible, in VIP, label, people order. An
        // empty string means no badge. Two visible badges would read as one joined string, which
        // lets a test prove only one shows.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.text_vip, R.id.text_label, R.id.text_people}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) shown.append(text(row, id));
        }
        return shown.toString();
    }

    private ListView conversationList() {
        // The fragment is added with commitNow into a bare FragmentActivity, so its rc_list exists
        // as soon as the method returns.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListPageFragment()).commitNow();
        return activity.findViewById(R.id.rc_list);
    }

    @Test
    public void conversationListShowsThePartnerAndOpensTheChat() throws Exception {
        // The sent time is kept so the row's time text can be compared with the library's own
        // formatting instead of a fixed string.
        long sent = MessageStore.receive("2", PRIVATE, TextMessage.obtain("你好")).getSentTime();
        ListView list = conversationList();
        // The partner's name comes from the backend after the row first binds, so the title is
        // polled until user 2's row reads 小雨.
        waitUntil(() -> "小雨".equals(text(row(list, 0), R.id.rc_conversation_title)));
        View row = row(list, 0);
        assertEquals("你好", text(row, R.id.rc_conversation_content));
        assertEquals(RongDateUtils.getConversationListFormatDate(sent, list.getContext()), text(row, R.id.rc_conversation_time));
        assertEquals("女神", badges(row));

        // The click starts the chat through the application context, which is why the application
        // shadow, not an activity's, holds the intent.
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RongIM.CONVERSATION_ACTIVITY, chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("targetId"));
    }

    @Test
    public void oneBadgeVipBeforeGoddessBeforeRealPerson() throws Exception {
        // All three users have authType 2. User 9 has both isVip and isGoddess at 2 yet must show
        // only VIP. User 8 with isGoddess 2 shows 女神. User 7 with isGoddess 1 shows 真人. This fixes
        // the single-badge order of VIP, then goddess, then real person.
        String[] users = {"{\"id\":7,\"nickname\":\"真人\",\"authType\":2,\"isGoddess\":1}",
                "{\"id\":8,\"nickname\":\"女神\",\"authType\":2,\"isGoddess\":2}",
                "{\"id\":9,\"nickname\":\"会员\",\"authType\":2,\"isGoddess\":2,\"isVip\":2}"};
        for (String user : users) {
            // An empty avatar is spliced in before the closing brace, which works because each
            // JSON string holds exactly one "}".
            server.seed.getAsJsonArray("users").add(JsonParser.parseString(user.replace("}", ",\"avatar\":\"\"}")));
        }
        // Received oldest first from sender 3 to sender 9. The expected titles 会员女神真人晓晓 are users
        // 9, 8, 7, 3, so the list shows the newest conversation on top.
        for (String sender : new String[]{"3", "7", "8", "9"}) MessageStore.receive(sender, PRIVATE, TextMessage.obtain("在吗"));
        ListView list = conversationList();
        waitUntil(() -> {
            String titles = "";
            // The four titles are joined and compared as one string, so the wait ends only when
            // every row carries its fetched name in that order.
            for (int i = 0; i < 4; i++) titles += text(row(list, i), R.id.rc_conversation_title);
            return titles.equals("会员女神真人晓晓");
        });
        assertEquals("VIP", badges(row(list, 0)));
        assertEquals("女神", badges(row(list, 1)));
        assertEquals("真人", badges(row(list, 2)));
        assertEquals("", badges(row(list, 3)));
    }

    @Test
    public void aReusedRowDropsTheBadgesOfItsLastUser() throws Exception {
        MessageStore.receive("2", PRIVATE, TextMessage.obtain("你好"));
        ListView list = conversationList();
        waitUntil(() -> "女神".equals(badges(row(list, 0))));
        MessageStore.receive("4", PRIVATE, TextMessage.obtain("在吗")); // a user with no info cached: row 0 now
        // Laying out rebinds row 0 to user 4's conversation on a view that just showed user 2's
        // goddess badge. The title falling back to the id "4" shows no info was found, and the
        // badges must be cleared rather than kept from the reused view.
        layOut(list);
        assertEquals("4", text(list.getChildAt(0), R.id.rc_conversation_title));
        assertEquals("", badges(list.getChildAt(0)));
    }

    private static ChatActivity chat() {
        // Opens a chat with target "2" titled 小雨. It is built visible so its list rows can be laid
        // out and clicked.
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("targetId", "2").putExtra("title", "小雨"))
                .setup().visible().get();
    }

    private static List<Message> messages() {
        return MessageStore.getMessages(PRIVATE, "2");
    }

    @Test
    public void chatShowsTipsPluginsPartnerColoursReceiptsAndOpensTheProfile() throws Exception {
        ChatActivity chat = chat();
        TextView tips = chat.findViewById(R.id.tv_title_msg);
        // The title and the tips text are filled by separate answers, so the wait covers both.
        waitUntil(() -> "小雨".equals(text(chat.getWindow().getDecorView(), R.id.tv_title)) && tips.length() > 0);
        // The tips must equal the content of the seed's "htmls" entry keyed "3", read from the
        // same seed the backend serves.
        assertEquals(server.seed.getAsJsonObject("htmls").getAsJsonObject("3").get("content").getAsString(), tips.getText().toString());
        List<String> plugins = new ArrayList<>();
        ((RongExtension) chat.findViewById(R.id.rc_extension)).getPluginModules().forEach(p -> plugins.add(p.obtainTitle(chat)));
        // The order is relied on later: panel child 0 is the album and child 1 the camera.
        assertEquals(Arrays.asList("相册", "相机", "语音通话", "位置"), plugins);

        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好");
        // Sending writes to the store at once, so the own message is index 0 with sender "1" from
        // the sign-in.
        chat.findViewById(R.id.rc_send_toggle).performClick();
        assertEquals("1", messages().get(0).getSenderUserId());
        MessageStore.receive("2", PRIVATE, TextMessage.obtain("嗨"));
        ListView list = chat.findViewById(R.id.rc_list);
        // Row 0 is the own message and row 1 the partner's. They use text colours 0xFFD8B077 and
        // 0xFF333333, and only the sent message shows a read receipt.
        assertEquals(0xFFD8B077, ((TextView) row(list, 0).findViewById(android.R.id.text1)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) row(list, 1).findViewById(android.R.id.text1)).getCurrentTextColor());
        assertEquals("未读", text(row(list, 0), R.id.rc_read_receipt));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rc_read_receipt).getVisibility());
        messages().get(0).setSentStatus(Message.SentStatus.READ); // the partner's read receipt
        // changed notifies the list so row 0 rebinds. Reading it again through row() lays it out,
        // and the receipt flips from 未读 to 已读.
        MessageStore.changed(messages().get(0));
        assertEquals("已读", text(row(list, 0), R.id.rc_read_receipt));

        // Clicking the partner's avatar in row 1 must open the profile with type 2 and userId 2,
        // both as int extras.
        row(list, 1).findViewById(R.id.rc_left).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(MineMainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("type", 0));
        assertEquals(2, profile.getIntExtra("userId", 0));
    }

    @Test
    public void anotherUsersInfoLeavesTheChatTitle() throws Exception {
        ChatActivity chat = chat();
        waitUntil(() -> "小雨".equals(text(chat.getWindow().getDecorView(), R.id.tv_title)));
        // Refreshing the cached info of user 1, the signed-in user, must not touch the title,
        // which belongs to partner 2.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("1", "阿杰", null)); // the own user's info
        assertEquals("小雨", text(chat.getWindow().getDecorView(), R.id.tv_title));
    }

    private static ImageView photo(ListView list, int position) {
        // An image message's picture is the first child of the row's rc_content container.
        return (ImageView) ((ViewGroup) row(list, position).findViewById(R.id.rc_content)).getChildAt(0);
    }

    /** The album the chat opened (the app's own, also after the first grant), listing the device's two pictures. */
    private static MsgAlbumActivity album(Intent pick) throws InterruptedException {
        assertEquals(MsgAlbumActivity.class.getName(), pick.getComponent().getClassName());
        MsgAlbumActivity album = Robolectric.buildActivity(MsgAlbumActivity.class, pick).setup().get();
        RecyclerView grid = album.findViewById(R.id.recycler);
        // Exactly two grid items are awaited, matching the two pictures the calling test adds
        // before opening the chat.
        waitUntil(() -> grid.getAdapter().getItemCount() == 2);
        return album;
    }

    @Test
    public void albumAndCameraSendPhotosAfterTheFirstGrantAndTheChatShowsThem() throws Exception {
        // Only b's file is kept, because grid position 1 is expected to be b.jpg when the test
        // compares the sent URI.
        File b = addDevicePicture("b.jpg");
        addDevicePicture("a.jpg");
        ChatActivity chat = chat();
        chat.findViewById(R.id.rc_plugin_toggle).performClick();
        ViewGroup panel = chat.findViewById(R.id.rc_plugin_panel);
        panel.getChildAt(0).performClick();
        // The first album tap only requests permissions. The test grants them in the shadow and
        // passes an all-PERMISSION_GRANTED (zero) result through StartApp.answer, after which the
        // chat starts the album for a result.
        ShadowActivity.PermissionsRequest asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        StartApp.answer(chat, asked, new int[asked.requestedPermissions.length]);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        MsgAlbumActivity album = album(pick);
        tapRow(album.findViewById(R.id.recycler), 1);
        album.findViewById(R.id.right_text_send).performClick();
        // The album's result is passed back to the chat by hand with receiveResult. One pick must
        // produce one image message whose local URI is b's file.
        shadowOf(chat).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(1, messages().size());
        assertEquals(Uri.fromFile(b), ((ImageMessage) messages().get(0).getContent()).getLocalUri());

        panel.getChildAt(0).performClick(); // the permissions held: the album at once
        pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        album = album(pick);
        RecyclerView grid = album.findViewById(R.id.recycler);
        tapRow(grid, 1);
        tapRow(grid, 0);
        // After two picks the send button counts them against 9 as 发送(2/9).
        assertEquals("发送(2/9)", text(album.getWindow().getDecorView(), R.id.right_text_send));
        ((CheckBox) album.findViewById(R.id.cb_destrut)).setChecked(true);
        album.findViewById(R.id.right_text_send).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(3, messages().size());
        // Picks are sent in tap order: position 1 (b) first, so message 1 is b and message 2 the
        // other picture.
        assertEquals(Uri.fromFile(b), ((ImageMessage) messages().get(1).getContent()).getLocalUri());
        assertTrue(messages().get(2).getContent().isDestruct());

        panel.getChildAt(1).performClick(); // the camera: its permissions first, then a second tap
        asked = shadowOf(chat).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        StartApp.answer(chat, asked, new int[asked.requestedPermissions.length]);
        panel.getChildAt(1).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        try (OutputStream out = new FileOutputStream(UriUtils.getPath(chat, // the camera app writes the media store's file
                capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data intent: the photo is read from the EXTRA_OUTPUT file written
        // above, and a fourth message must go to target 2.
        shadowOf(chat).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(4, messages().size());
        assertEquals("2", messages().get(3).getTargetId());

        // A received image lands at list position 4 after the four sent ones. The wait ends once
        // both the camera photo at 3 and this one show decoded bitmaps.
        MessageStore.receive("2", PRIVATE, ImageMessage.obtain(Uri.fromFile(b), Uri.fromFile(b)));
        ListView list = chat.findViewById(R.id.rc_list);
        waitUntil(() -> photo(list, 3).getDrawable() instanceof BitmapDrawable && photo(list, 4).getDrawable() instanceof BitmapDrawable);
    }

    private static int background(View row) {
        // Answers the resource id the red-packet background was created from, which tells sent
        // from received and claimed from unclaimed looks.
        return shadowOf(row.findViewById(R.id.re_red_packer_bg).getBackground()).getCreatedFromResId();
    }

    private static boolean iconRight(View row) {
        // True when the remind icon carries ALIGN_PARENT_RIGHT. Received rewards put it on the
        // right, sent ones on the left.
        return ((RelativeLayout.LayoutParams) row.findViewById(R.id.iv_remind).getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0;
    }

    @Test
    public void givingAGiftSendsARewardWithTheServersTransId() throws Exception {
        ChatActivity chat = chat();
        chat.findViewById(R.id.iv_conversation_gift).performClick();
        // The gift panel is a dialog whose balance appears only after its request answers, so the
        // wait is on that view.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_balance) != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals("我的钻石：50", ((TextView) panel.findViewById(R.id.tv_balance)).getText().toString());
        // With a balance of 50, gift position 1 is refused with 钻石不足 and nothing is sent. Position
        // 0 then succeeds.
        tapRow(panel.findViewById(R.id.rv_gift), 1);
        panel.findViewById(R.id.tv_give).performClick();
        waitUntil(() -> "钻石不足".equals(ShadowToast.getTextOfLatestToast()));
        tapRow(panel.findViewById(R.id.rv_gift), 0);
        panel.findViewById(R.id.tv_give).performClick();
        waitUntil(() -> messages().size() == 1);

        JsonObject gift = server.seed.getAsJsonArray("gifts").get(0).getAsJsonObject();
        RewardMessage reward = (RewardMessage) messages().get(0).getContent();
        // The message carries the transId the backend recorded for the new gift, tying the chat
        // message to the server row. A value of 10 takes the balance from 50 to 40.
        assertEquals(gift.get("transId").getAsString(), reward.getTransId());
        assertEquals("0", reward.getStatus());
        assertEquals("10", reward.getValue());
        assertEquals(2, gift.get("toUserId").getAsInt());
        assertEquals(40, server.user("1").get("balance").getAsInt());
        View row = row(chat.findViewById(R.id.rc_list), 0);
        // A sent, unclaimed reward (status "0") uses red_packet_send_bg_1 with the icon on the
        // left.
        assertEquals(R.drawable.red_packet_send_bg_1, background(row));
        assertTrue(!iconRight(row));
    }

    @Test
    public void aReceivedRewardIsClaimedOnceAndSentBack() throws Exception {
        // A pending gift T1 of 10 diamonds to user 1 is seeded, so the claim has a server row to
        // settle.
        server.seed.getAsJsonArray("gifts").add(JsonParser.parseString("{\"transId\":\"T1\",\"toUserId\":1,\"diamond\":10,\"status\":0}"));
        RewardMessage reward = new RewardMessage();
        reward.setTransId("T1");
        reward.setValue("10");
        reward.setStatus("0");
        MessageStore.receive("2", PRIVATE, reward);
        ListView list = chat().findViewById(R.id.rc_list);
        // A received, unclaimed reward uses red_packet_receive_bg_1 with the icon on the right.
        assertEquals(R.drawable.red_packet_receive_bg_1, background(row(list, 0)));
        assertTrue(iconRight(row(list, 0)));

        // Claiming marks the received message's extra as "1" and sends back a reward with status
        // "1". It also credits 10 diamonds (50 becomes 60), and both rows switch to the plain
        // claimed backgrounds.
        row(list, 0).findViewById(R.id.rc_content).performClick();
        waitUntil(() -> messages().size() == 2);
        assertEquals("1", messages().get(0).getExtra());
        assertEquals(Message.MessageDirection.SEND, messages().get(1).getMessageDirection());
        assertEquals("1", ((RewardMessage) messages().get(1).getContent()).getStatus());
        assertEquals(60, server.user("1").get("balance").getAsInt());
        assertEquals(R.drawable.red_packet_receive_bg, background(row(list, 0)));
        assertEquals(R.drawable.red_packet_send_bg, background(row(list, 1)));

        row(list, 0).findViewById(R.id.rc_content).performClick();
        // The sleep and idle give a second claim time to answer. No toast at all proves it was
        // neither made nor refused.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull("claimed once: no second claim refused", ShadowToast.getTextOfLatestToast());
    }
}
