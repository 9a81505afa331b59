/*
 * Checks two settings screens against the test server. The message-reminder switches must mirror
 * the server's stored flags, and they change only when the server accepts a save. Each entry of
 * the about screen must open the web screen with the matching HTML page's title and content.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.mask_talk.base.BaseWebActivity;
import com.example.mask_talk.ui.mine.activity.setting.AboutActivity;
import com.example.mask_talk.ui.mine.activity.setting.MsgHintActivity;
import com.example.mask_talk.utils.user.UserManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Message reminders, about. */
public class SettingsPagesTest extends AppTestCase {
    @Test
    public void switchesShowAndSaveTheServersSettings() throws Exception {
        // By the assertions below, 2 shows a switch selected and 1 unselected; voice is set here
        // but not checked.
        Map<String, Object> settings = server.noticeSettings.computeIfAbsent("1", k -> new java.util.HashMap<>());
        settings.put("chat", 2);
        settings.put("interact", 1);
        settings.put("system", 2);
        settings.put("shake", 1);
        settings.put("voice", 2);
        MsgHintActivity activity = Robolectric.buildActivity(MsgHintActivity.class).setup().get();
        View chat = activity.findViewById(R.id.iv_chat);
        View interaction = activity.findViewById(R.id.iv_interaction);
        // The screen loads its settings from the server after setup, so the test waits on chat
        // first and reads the other switches once it shows.
        waitUntil(chat::isSelected);
        assertFalse(interaction.isSelected());
        assertTrue(activity.findViewById(R.id.iv_system).isSelected());
        assertFalse(activity.findViewById(R.id.iv_vibrate).isSelected());

        // A tap saves the whole set: interact flips to 2 and chat keeps its 2, and the local copy
        // under notice_settings uses isInteract-style keys.
        interaction.performClick();
        waitUntil(interaction::isSelected);
        assertEquals(2, settings.get("interact"));
        assertEquals(2, settings.get("chat"));
        assertTrue(UserManager.INSTANCE.getString("notice_settings").contains("\"isInteract\":2"));

        // With the server stopped the save fails, so the switch must stay selected and the stored
        // copy unchanged; the server is started again at the end.
        server.stop();
        chat.performClick();
        // The sleep gives the failing request time, then idling the main looper runs whatever it
        // posted before the assertions.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue("no flip without the server's code 0", chat.isSelected());
        assertTrue(UserManager.INSTANCE.getString("notice_settings").contains("\"isChat\":2"));
        server = backend.BackendServer.start();
    }

    @Test
    public void eachEntryOpensItsHtml() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Each pair is a view id and its page's key under the seed's htmls; titles line up by
        // index, and only key 5 carries hint "1".
        int[][] entries = {{R.id.ll_agreement, 2}, {R.id.ll_agreement_user, 1}, {R.id.ll_about_me, 5}};
        String[] titles = {"隐私政策", "用户服务协议", "关于面具恋人"};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i][0]).performClick();
            Intent[] started = new Intent[1];
            waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(BaseWebActivity.class.getName(), started[0].getComponent().getClassName());
            assertEquals(titles[i], started[0].getStringExtra("title"));
            assertEquals(server.seed.getAsJsonObject("htmls").getAsJsonObject("" + entries[i][1]).get("content").getAsString(),
                    started[0].getStringExtra("content"));
            assertEquals(entries[i][1] == 5 ? "1" : null, started[0].getStringExtra("hint"));
        }
    }
}
