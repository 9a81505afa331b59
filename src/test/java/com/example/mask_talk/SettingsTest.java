/*
 * Drives the settings screen and its account-safety and account-closing screens through
 * Robolectric against the test server. A helper saves a known nickname and phone on the stored
 * user before each screen is built, so the screens show predictable values. The tests cover cache
 * size and clearing, the version check and its download request, logout, and closing the account
 * after an SMS code check. Results are read as started intents, toasts and dialogs through
 * Robolectric's shadows.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.mine.activity.ChangeBindPhoneActivity;
import com.example.mask_talk.ui.mine.activity.setting.AboutActivity;
import com.example.mask_talk.ui.mine.activity.setting.CountSafeActivity;
import com.example.mask_talk.ui.mine.activity.setting.DelAccountActivity;
import com.example.mask_talk.ui.mine.activity.setting.DelAccountCodeActivity;
import com.example.mask_talk.ui.mine.activity.setting.FeedbackActivity;
import com.example.mask_talk.ui.mine.activity.setting.MsgHintActivity;
import com.example.mask_talk.ui.mine.activity.setting.RelevanceAccountActivity;
import com.example.mask_talk.ui.mine.activity.setting.SettingActivity;
import com.example.mask_talk.ui.pub.PersionInfoActivity;
import com.example.mask_talk.utils.user.UserManager;

import io.rong.imkit.RongIM;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, account safety and closing the account. */
public class SettingsTest extends AppTestCase {
    private static final String LOGIN = "com.example.mask_talk.ui.pub.LoginActivity";

    /**
     * Must run before building any screen that reads the user, since it saves the profile first;
     * setup() takes the activity to the resumed state.
     */
    private static SettingActivity settings() {
        UserInfoBean me = UserManager.INSTANCE.getUserInfo();
        me.setNickname("阿杰");
        me.setPhone("13800000001");
        UserManager.INSTANCE.saveUserInfo(me);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the activity the click started, or null if none; reading the shadow's queue consumes
     * that intent, so each call sees the next one.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheUserClearsTheCacheAndOpensEachEntry() throws Exception {
        // Writes 3 × 1024 = 3072 bytes under the cache dir so the screen shows "3KB"; clearing
        // must then show 0KB and delete the file.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024]);
        SettingActivity activity = settings();
        assertEquals("阿杰", text(activity, R.id.tv_name));
        assertEquals("1.0", text(activity, R.id.tv_version));
        assertEquals("3KB", text(activity, R.id.tv_cache));

        activity.findViewById(R.id.ll_clear).performClick();
        assertEquals("0KB", text(activity, R.id.tv_cache));
        assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        Intent profile = tap(activity, R.id.ll_persion);
        assertEquals(PersionInfoActivity.class.getName(), profile.getComponent().getClassName());
        // With getIntExtra's default of 0, a missing typeBy extra would fail against the expected
        // 2.
        assertEquals(2, profile.getIntExtra("typeBy", 0));
        int[] entries = {R.id.ll_count_safe, R.id.ll_msg, R.id.ll_feedback, R.id.ll_about};
        Class<?>[] screens = {CountSafeActivity.class, MsgHintActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), tap(activity, entries[i]).getComponent().getClassName());
        }
    }

    @Test
    public void versionCheckOffersADownloadOnlyForAnotherVersion() throws Exception {
        SettingActivity activity = settings();
        activity.findViewById(R.id.ll_version).performClick();
        // The server's version matches at first, so only a toast appears; the latest dialog is the
        // loading dialog, already closed, not an update offer.
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("only the loading dialog was shown", ShadowDialog.getLatestDialog().isShowing());

        // Seeding 1.1 under key "1" makes the next check see another version and offer the update
        // dialog.
        server.seed.getAsJsonObject("appVersions").addProperty("1", "1.1");
        activity.findViewById(R.id.ll_version).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_sex) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("APP有新版本了！", ((TextView) dialog.findViewById(R.id.tv_content_sex)).getText().toString());
        // Confirming closes the dialog and queues exactly one download, whose URL is the server's
        // file for 1.1 on the local port.
        dialog.findViewById(R.id.tv_ok_sex).performClick();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("面具恋人", shadowOf(request).getTitle().toString());
        assertEquals("http://127.0.0.1:" + backend.BackendServer.PORT + "/files/app-1.1.apk", shadowOf(request).getUri().toString());
    }

    @Test
    public void logoutForgetsTheUserLeavesTheImAndOpensLogin() throws Exception {
        // The main screen is first built with a signed-in intent, so the logout below has a
        // session to end.
        Robolectric.buildActivity(com.example.mask_talk.ui.main.MainActivity.class, login("13800000001")).setup();
        SettingActivity activity = settings();
        Intent login = tap(activity, R.id.tv_back);
        assertEquals(LOGIN, login.getComponent().getClassName());
        assertTrue("the signed-out user's screens close", (login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // After logout the stored user has id -1, and the IM reports no current user.
        assertEquals(-1, UserManager.INSTANCE.getUserInfo().getId());
        assertNull(RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void accountIsClosedWithTheBoundPhonesCode() throws Exception {
        // Called only to save the phone the safety screen shows; the settings activity it returns
        // is not used.
        settings();
        CountSafeActivity safe = Robolectric.buildActivity(CountSafeActivity.class).setup().get();
        assertEquals("13800000001", text(safe, R.id.tv_phone));
        assertEquals(ChangeBindPhoneActivity.class.getName(), tap(safe, R.id.ll_phone).getComponent().getClassName());
        assertEquals(RelevanceAccountActivity.class.getName(), tap(safe, R.id.ll_relevance).getComponent().getClassName());
        // This intent is handed to the warning screen below, so that screen starts with whatever
        // extras the safety screen put on it.
        Intent next = tap(safe, R.id.ll_del_account);

        DelAccountActivity warning = Robolectric.buildActivity(DelAccountActivity.class, next).setup().get();
        assertTrue(text(warning, R.id.tv_content).startsWith("请注意，一旦注销账户"));
        // The first tap's dialog, dismissed with tv_ok_sex, must start nothing. The second tap's
        // dialog confirms through tv_cancel, and only that opens the code screen.
        warning.findViewById(R.id.tv_sure).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_sex).performClick();
        assertNull(shadowOf(warning).getNextStartedActivity());
        warning.findViewById(R.id.tv_sure).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认注销", ((TextView) confirm.findViewById(R.id.tv_cancel)).getText().toString());
        confirm.findViewById(R.id.tv_cancel).performClick();
        next = shadowOf(warning).getNextStartedActivity();
        assertEquals(DelAccountCodeActivity.class.getName(), next.getComponent().getClassName());

        DelAccountCodeActivity code = Robolectric.buildActivity(DelAccountCodeActivity.class, next).setup().get();
        assertTrue(text(code, R.id.tv_phone).endsWith("13800000001"));
        // Sending starts the 60-second countdown on the button; seeing its text shows the server
        // answered.
        code.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> "60s后重新获取".equals(text(code, R.id.tv_send)));
        ((EditText) code.findViewById(R.id.et_code)).setText("x");
        // A wrong code gives an error toast and leaves the user signed in with id 1.
        code.findViewById(R.id.btn_sure).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, UserManager.INSTANCE.getUserInfo().getId());
        ((EditText) code.findViewById(R.id.et_code)).setText(server.smsCodes.get("13800000001"));
        // The code the server recorded for the bound phone closes the account: login opens, the
        // local user resets to -1, and the server marks the first user closed.
        code.findViewById(R.id.btn_sure).performClick();
        Intent[] login = new Intent[1];
        waitUntil(() -> (login[0] = shadowOf(code).getNextStartedActivity()) != null);
        assertEquals(LOGIN, login[0].getComponent().getClassName());
        assertEquals(-1, UserManager.INSTANCE.getUserInfo().getId());
        assertTrue(server.seed.getAsJsonArray("users").get(0).getAsJsonObject().has("closed"));
    }
}
