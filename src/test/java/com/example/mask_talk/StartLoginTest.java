/*
 * Covers the first screens with Robolectric: the start screen's permission request and timed
 * routing, the guide pages, phone and third-party login, and binding a phone afterwards. Routing
 * is checked by reading started intents through activity shadows, skipping those Robolectric
 * records for permission requests. Timing is driven by idling the main looper for set durations.
 * Server state, such as SMS codes and users by phone, is read or seeded between steps to steer
 * which screen comes next.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.example.mask_talk.ui.main.MainActivity;
import com.example.mask_talk.ui.pub.BindPhoneActivity;
import com.example.mask_talk.ui.pub.GrideActivity;
import com.example.mask_talk.ui.pub.LoginActivity;
import com.example.mask_talk.ui.pub.PersionInfoActivity;
import com.example.mask_talk.ui.pub.RegisterPleaseCodeActivity;
import com.example.mask_talk.ui.pub.SelectSexActivity;
import com.example.mask_talk.ui.pub.StartActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import host.StartApp;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start, the guide, login, binding a phone after a third-party login. */
public class StartLoginTest extends AppTestCase {
    /** The next screen started, past the system's permission dialogs. */
    private static String next(Activity activity) {
        // Each call consumes the intents it reads, so a second call returns the screen after it,
        // or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The start screen must have saved the site list by the time it asks for permissions, and must
     * ask with request code 101.
     */
    private StartActivity startAndGrant() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(() -> shadowOf(start).getLastRequestedPermission() != null);
        assertTrue(UserManager.INSTANCE.getString("site_list").contains("重庆"));
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        // An answer with one result counts as short, so the screen must ask again; the second
        // answer's zero-filled array is all PERMISSION_GRANTED, which is 0.
        StartApp.answer(start, asked, new int[1]);
        ShadowActivity.PermissionsRequest again = shadowOf(start).getLastRequestedPermission();
        assertTrue("a short answer asks again", again != asked);
        StartApp.answer(start, again, new int[again.requestedPermissions.length]);
        // Nothing may start within 999 ms; one more millisecond reaches 1000 ms, when the screen
        // routes, and callers read the next screen themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(null, next(start));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return start;
    }

    @Test
    public void startRoutesToTheGuideThenLoginThenTheMainScreen() throws Exception {
        // With no "first" flag the start screen goes to the guide, with "first" = "1" to login,
        // and with a registered user and a token to the main screen with type "1", finishing
        // itself.
        assertEquals(GrideActivity.class.getName(), next(startAndGrant()));
        UserManager.INSTANCE.put("first", "1");
        assertEquals(LoginActivity.class.getName(), next(startAndGrant()));
        com.example.mask_talk.bean.UserInfoBean user = UserManager.INSTANCE.getUserInfo();
        user.setRegister(true);
        UserManager.INSTANCE.saveUserInfo(user);
        UserManager.INSTANCE.put("token", "t-1");
        StartActivity start = startAndGrant();
        Intent main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("type"));
        assertTrue(start.isFinishing());
    }

    /** A finger's tap: a disabled view takes it without a click. */
    private static void tap(View view) {
        // Both events land at (1,1) inside the view; idling afterwards runs the click the up event
        // posts.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoTapsThenLeavingAndComingBackOpenTheGuideOnce() {
        // The second next() checks for a duplicate: neither the second tap nor the restart may
        // schedule another start.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        tap(controller.get().findViewById(R.id.iv_start));
        tap(controller.get().findViewById(R.id.iv_start));
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(GrideActivity.class.getName(), next(controller.get()));
        assertEquals(null, next(controller.get()));
    }

    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        tap(controller.get().findViewById(R.id.iv_start));
        controller.get().onBackPressed();
        // Idling the full second after destroy would run anything still scheduled, so null shows
        // the delayed start was dropped.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, next(controller.get()));
    }

    @Test
    public void guidesLastPageLeadsToLogin() {
        // visible() attaches the window; the first page hides its button, and the third page's
        // button sets "first" to "1" and opens login.
        GrideActivity guide = Robolectric.buildActivity(GrideActivity.class).setup().visible().get();
        ViewPager pager = guide.findViewById(R.id.view_pager_gride);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(android.view.View.GONE, guide.pageViews.get(0).findViewById(R.id.btn_to).getVisibility());
        guide.pageViews.get(2).findViewById(R.id.btn_to).performClick();
        assertEquals("1", UserManager.INSTANCE.getString("first"));
        assertEquals(LoginActivity.class.getName(), next(guide));
    }

    @Test
    public void loginRefusesBadInputThenSignsInOrRegisters() throws Exception {
        UserManager.INSTANCE.logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        // A 7-digit phone is refused before sending a code, and a valid phone with no code is
        // refused at login, both with a toast at once.
        phone.setText("1380000");
        login.findViewById(R.id.tv_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000002");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // The code is read back from the server's record of sent codes; the existing phone signs
        // in as user 2 and stores that user's server token.
        login.findViewById(R.id.tv_code).performClick();
        waitUntil(() -> server.smsCodes.containsKey("13800000002"));
        ((EditText) login.findViewById(R.id.et_code)).setText(server.smsCodes.get("13800000002"));
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, UserManager.INSTANCE.getUserInfo().getId());
        assertEquals(server.user("2").get("token").getAsString(), UserManager.INSTANCE.getString("token"));

        // An unknown phone registers instead and goes to sex selection; peek leaves that intent
        // queued, and the new phone is saved locally.
        LoginActivity fresh = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) fresh.findViewById(R.id.et_phone)).setText("13900000001");
        fresh.findViewById(R.id.tv_code).performClick();
        waitUntil(() -> server.smsCodes.containsKey("13900000001"));
        ((EditText) fresh.findViewById(R.id.et_code)).setText(server.smsCodes.get("13900000001"));
        fresh.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> SelectSexActivity.class.getName().equals(shadowOf(fresh).peekNextStartedActivity() == null ? null
                : shadowOf(fresh).peekNextStartedActivity().getComponent().getClassName()));
        assertEquals("13900000001", UserManager.INSTANCE.getUserInfo().getPhone());

        UMShareAPI.signIn(SHARE_MEDIA.QQ, "Q", "qq-uid-1");
        fresh.findViewById(R.id.iv_qq).performClick();
        // This consumes the sex-selection intent still queued from the peek above, so the wait
        // that follows sees only what the QQ tap starts.
        shadowOf(fresh).getNextStartedActivity();
        waitUntil(() -> shadowOf(fresh).peekNextStartedActivity() != null);
        Intent bind = shadowOf(fresh).getNextStartedActivity();
        // The binding screen gets the QQ uid as its token and loginType 2.
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("qq-uid-1", bind.getStringExtra("token"));
        assertEquals(2, bind.getIntExtra("loginType", 0));
    }

    @Test
    public void bindingRoutesByTheServersAnswer() throws Exception {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                new Intent().putExtra("token", "wx-uid-9").putExtra("loginType", 1)).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("123");
        bind.findViewById(R.id.tv_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13700000001");
        bind.findViewById(R.id.tv_code).performClick();
        waitUntil(() -> !((TextView) bind.findViewById(R.id.tv_code)).isEnabled());
        assertEquals("59", ((TextView) bind.findViewById(R.id.tv_code)).getText().toString());
        ((EditText) bind.findViewById(R.id.et_code)).setText("12345");
        bind.findViewById(R.id.btn_bind).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        // Each phone picks a branch: an unknown number goes to sex selection with the WeChat uid
        // stored as wxId, an existing user goes to main, and a user seeded with sex 1 goes to the
        // invitation-code screen.
        BindPhoneActivity fresh = bindWith("13700000002");
        waitUntil(() -> shadowOf(fresh).peekNextStartedActivity() != null);
        assertEquals(SelectSexActivity.class.getName(), next(fresh));
        assertEquals("wx-uid-9", server.userByPhone("13700000002", false).get("wxId").getAsString());

        BindPhoneActivity registered = bindWith("13800000001");
        waitUntil(() -> shadowOf(registered).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(registered));

        server.userByPhone("13700000003", true).addProperty("sex", 1);
        BindPhoneActivity man = bindWith("13700000003");
        waitUntil(() -> shadowOf(man).peekNextStartedActivity() != null);
        assertEquals(RegisterPleaseCodeActivity.class.getName(), next(man));
    }

    @Test
    public void bindingSignsInOverAnEarlierUserAndAnInvitedManGoesOn() throws Exception {
        // Binding user 2's phone signs in as that user over the stored one, with its id and token.
        BindPhoneActivity bind = bindWith("13800000002");
        waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), next(bind));
        assertEquals(2, UserManager.INSTANCE.getUserInfo().getId());
        assertEquals(server.user("2").get("token").getAsString(), UserManager.INSTANCE.getString("token"));

        server.userByPhone("13700000004", true).addProperty("sex", 1);
        // A sex-1 user also marked invited skips the invitation-code screen and goes to the
        // profile screen.
        server.userByPhone("13700000004", false).addProperty("invited", true);
        BindPhoneActivity man = bindWith("13700000004");
        waitUntil(() -> shadowOf(man).peekNextStartedActivity() != null);
        assertEquals(PersionInfoActivity.class.getName(), next(man));
    }
}
