package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.conversation.ConversationListPageFragment;

import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import io.rong.imkit.RongIM;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imlib.MessageStore;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J35 the conversation list, J36 the chat, J37 sending photos, J38 diamond rewards. */
public class ChatTest extends AppTestCase {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Before
    public void connectIm() {
        UserManager.INSTANCE.saveUserInfo(new Gson().fromJson("{\"id\":1,\"rongToken\":\"1\"}", UserInfoBean.class));
        MyApplication.getInstance().connectRongIM();
        MessageStore.clear();
    }

    /** The list's row at that position, laid out (rows set some texts once attached). */
    private static View row(ListView list, int position) {
        list.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String badges(View row) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.text_vip, R.id.text_label, R.id.text_people}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) shown.append(text(row, id));
        }
        return shown.toString();
    }

    private ListView conversationList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListPageFragment()).commitNow();
        return activity.findViewById(R.id.rc_list);
    }

    @Test
    public void conversationListShowsThePartnerAndOpensTheChat() throws Exception {
        long sent = MessageStore.receive("2", PRIVATE, TextMessage.obtain("你好")).getSentTime();
        ListView list = conversationList();
        waitUntil(() -> "小雨".equals(text(row(list, 0), R.id.rc_conversation_title)));
        View row = row(list, 0);
        assertEquals("你好", text(row, R.id.rc_conversation_content));
        assertEquals(RongDateUtils.getConversationListFormatDate(sent, list.getContext()), text(row, R.id.rc_conversation_time));
        assertEquals("女神", badges(row));

        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RongIM.CONVERSATION_ACTIVITY, chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("targetId"));
    }

    @Test
    public void oneBadgeVipBeforeGoddessBeforeRealPerson() throws Exception {
        String[] users = {"{\"id\":7,\"nickname\":\"真人\",\"authType\":2,\"isGoddess\":1}",
                "{\"id\":8,\"nickname\":\"女神\",\"authType\":2,\"isGoddess\":2}",
                "{\"id\":9,\"nickname\":\"会员\",\"authType\":2,\"isGoddess\":2,\"isVip\":2}"};
        for (String user : users) {
            server.seed.getAsJsonArray("users").add(JsonParser.parseString(user.replace("}", ",\"avatar\":\"\"}")));
        }
        for (String sender : new String[]{"3", "7", "8", "9"}) MessageStore.receive(sender, PRIVATE, TextMessage.obtain("在吗"));
        ListView list = conversationList();
        waitUntil(() -> {
            String titles = "";
            for (int i = 0; i < 4; i++) titles += text(row(list, i), R.id.rc_conversation_title);
            return titles.equals("会员女神真人晓晓");
        });
        assertEquals("VIP", badges(row(list, 0)));
        assertEquals("女神", badges(row(list, 1)));
        assertEquals("真人", badges(row(list, 2)));
        assertEquals("", badges(row(list, 3)));
    }
}
