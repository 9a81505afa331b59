/*
 * Robolectric tests that drive the account-safety screens against the test server. Each test
 * builds an activity, clicks its views, and waits on toasts, on the activity finishing or on the
 * server's records. It then checks both the locally saved user and the server's copy. The
 * signed-in account is expected to be server user 1.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.main.MainActivity;
import com.example.mask_talk.ui.mine.activity.ChangeBindPhoneActivity;
import com.example.mask_talk.ui.mine.activity.setting.ChangeBindPhoneByActivity;
import com.example.mask_talk.ui.mine.activity.setting.FeedbackActivity;
import com.example.mask_talk.ui.mine.activity.setting.RelevanceAccountActivity;
import com.example.mask_talk.ui.pub.BindPhoneActivity;
import com.example.mask_talk.ui.pub.SelectSexActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Changing the phone and the linked accounts, feedback. */
public class AccountSafetyTest extends AppTestCase {
    /**
     * Read fresh each time, so it shows what the screens last saved.
     */
    private static UserInfoBean user() {
        return UserManager.INSTANCE.getUserInfo();
    }

    @Test
    public void phoneIsChangedAfterTheOldPhonesCode() throws Exception {
        // The screen sends a code to the saved phone as soon as it opens, so the phone is saved
        // first.
        UserInfoBean me = user();
        me.setPhone("13800000001");
        UserManager.INSTANCE.saveUserInfo(me);
        ChangeBindPhoneActivity check = Robolectric.buildActivity(ChangeBindPhoneActivity.class).setup().get();
        TextView send = check.findViewById(R.id.tv_send);
        waitUntil(() -> check.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        assertEquals("60s后重新获取", send.getText().toString());
        // Running the main looper past 60 seconds ends the countdown and restores the send label.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("发送验证码", send.getText().toString());

        check.findViewById(R.id.btn_bind).performClick();
        // An empty code is refused at once, so no wait is needed.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_code)).setText("x");
        check.findViewById(R.id.btn_bind).performClick();
        // The server refuses a wrong code, so that toast comes later.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) check.findViewById(R.id.et_code)).setText(server.smsCodes.get("13800000001"));
        check.findViewById(R.id.btn_bind).performClick();
        waitUntil(check::isFinishing);
        Intent next = shadowOf(check).getNextStartedActivity();
        // Passing the old phone's check hands on to the second screen, which is built from the
        // same intent.
        assertEquals(ChangeBindPhoneByActivity.class.getName(), next.getComponent().getClassName());

        ChangeBindPhoneByActivity bind = Robolectric.buildActivity(ChangeBindPhoneByActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13800000002"); // 小雨's
        bind.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> server.smsCodes.containsKey("13800000002"));
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.smsCodes.get("13800000002"));
        bind.findViewById(R.id.btn_bind).performClick();
        // A phone that already belongs to another account is refused.
        waitUntil(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000002");
        bind.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> server.smsCodes.containsKey("13900000002"));
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.smsCodes.get("13900000002"));
        bind.findViewById(R.id.btn_bind).performClick();
        waitUntil(bind::isFinishing);
        assertEquals("13900000002", user().getPhone());
        // Both the local user and the server record must carry the new phone.
        assertEquals("13900000002", server.user("1").get("phone").getAsString());
    }

    @Test
    public void accountsAreBoundThroughSignInAndUnboundAfterConfirming() throws Exception {
        UserInfoBean me = user();
        // A saved WeChat id makes the screen show WeChat as linked, with its name and the unbind
        // label.
        me.setWxId("wx-7");
        me.setWxName("阿明");
        UserManager.INSTANCE.saveUserInfo(me);
        RelevanceAccountActivity activity = Robolectric.buildActivity(RelevanceAccountActivity.class).setup().get();
        TextView wx = activity.findViewById(R.id.tv_rec_del);
        TextView qq = activity.findViewById(R.id.tv_qq);
        TextView qqName = activity.findViewById(R.id.tv_name_qq);
        assertEquals("微信 阿明", ((TextView) activity.findViewById(R.id.tv_name_wx)).getText().toString());
        assertEquals("解除绑定", wx.getText().toString());
        assertEquals("qq", qqName.getText().toString());

        // Signing in with no name or id makes the next QQ authorisation fail.
        UMShareAPI.signIn(SHARE_MEDIA.QQ, null, null);
        qq.performClick();
        waitUntil(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // With a name and id, the next QQ authorisation succeeds and binds that account.
        UMShareAPI.signIn(SHARE_MEDIA.QQ, "小Q", "qq-9");
        qq.performClick();
        waitUntil(() -> "解除绑定".equals(qq.getText().toString()));
        assertEquals("qq 小Q", qqName.getText().toString());
        assertEquals("qq-9", user().getQqId());
        assertEquals("qq-9", server.user("1").get("qqId").getAsString());

        wx.performClick();
        // Unbinding needs the OK of the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_sex).performClick();
        waitUntil(() -> "去绑定".equals(wx.getText().toString()));
        assertEquals("", user().getWxId());
        // Unbinding WeChat clears its id locally and removes the server field, while QQ stays
        // bound.
        assertNull(server.user("1").get("wxId"));
        assertEquals("qq-9", server.user("1").get("qqId").getAsString());
    }

    @Test
    public void anAccountSignedInWithWeChatShowsAsLinked() throws Exception {
        // Signed out, WeChat sign-in binds a new phone; registered meanwhile, the account signs in with WeChat again.
        UserManager.INSTANCE.logout();
        // The first pass registers a new account and lands on sex selection. Once server user 4
        // has a sex and nickname, the second pass lands on the main screen.
        for (String next : new String[]{SelectSexActivity.class.getName(), MainActivity.class.getName()}) {
            BindPhoneActivity bind = bindWith("13700000002");
            waitUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
            assertEquals(next, shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
            server.user("4").addProperty("sex", 2);
            server.user("4").addProperty("nickname", "阿敏");
        }
        RelevanceAccountActivity activity = Robolectric.buildActivity(RelevanceAccountActivity.class).setup().get();
        // WeChat counts as linked for an account signed in with it.
        assertEquals("解除绑定", ((TextView) activity.findViewById(R.id.tv_rec_del)).getText().toString());
    }

    @Test
    public void feedbackIsSentAndEmptyIsRefused() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.btn_submit).performClick();
        // Empty feedback is refused before anything is sent.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_content)).setText(" 希望增加夜间模式 ");
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(1, server.feedbacks.size());
        assertEquals("1", server.feedbacks.get(0).get("userId"));
        // The content is trimmed before it is sent, and it is sent under the signed-in user's id.
        assertEquals("希望增加夜间模式", server.feedbacks.get(0).get("content"));
    }
}
