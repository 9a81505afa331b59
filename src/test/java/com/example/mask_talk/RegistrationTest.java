/*
 * Drives the sign-up screens under Robolectric against the test server that AppTestCase provides.
 * It covers choosing a sex and an invite code, filling and editing the profile form, picking an
 * avatar, and applying for an invite code. signInNew and confirmLatestDialog seed a local user in
 * UserManager and accept the newest dialog, and register chains them into one finished sign-up.
 * Tests then read server records, UserManager and the intents each screen started. Profile tests
 * grant permissions first, and where a form needs regions they store the server's seeded regions
 * under "site_list" before building the activity.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.main.MainActivity;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.ui.mine.activity.MineMemberActivity;
import com.example.mask_talk.ui.pub.CertifacationCenterActivity;
import com.example.mask_talk.ui.pub.FreeGetInviteCodeActivity;
import com.example.mask_talk.ui.pub.PersionInfoActivity;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.MimeType;
import com.example.mask_talk.ui.pub.RegisterPleaseCodeActivity;
import com.example.mask_talk.ui.pub.SelectSexActivity;
import com.example.mask_talk.utils.user.UserManager;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Choosing the sex, filling the profile, applying for an invite code. */
public class RegistrationTest extends AppTestCase {
    /**
     * Starts the screens from a known local state: logs out, then saves a user holding only phone,
     * sex and id. register passes sex 0 and id -1; after a successful bind the stored id becomes
     * the server's, 4 in sexIsChosenThenTheProfileOpens.
     */
    private void signInNew(String phone, int sex, int id) {
        UserManager.INSTANCE.logout();
        UserInfoBean user = new UserInfoBean();
        user.setPhone(phone);
        user.setSex(sex);
        user.setId(id);
        UserManager.INSTANCE.saveUserInfo(user);
    }

    /**
     * Presses tv_ok_sex on the most recently shown dialog. Each btn_bind press below is followed
     * by this, because binding shows a confirmation that must be accepted before the screen moves
     * on.
     */
    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_sex).performClick();
    }

    /** A new user with that phone registers with the sex (1 a man) and the invite code. */
    private void register(String phone, int sex, String code) throws Exception {
        signInNew(phone, 0, -1);
        SelectSexActivity activity = Robolectric.buildActivity(SelectSexActivity.class).setup().get();
        // Sex 1 taps the man icon; any other value taps the woman icon, so both 2 and 0 register a
        // woman.
        activity.findViewById(sex == 1 ? R.id.iv_select_man : R.id.iv_select_girl).performClick();
        ((EditText) activity.findViewById(R.id.edt_invite)).setText(code);
        activity.findViewById(R.id.btn_bind).performClick();
        confirmLatestDialog();
        // The sex screen finishes once the bind succeeds. Waiting here keeps the caller from
        // racing the request.
        waitUntil(activity::isFinishing);
        // getNextStartedActivity consumes a queue shared by the test, and the bind queued the
        // profile form. Clearing it lets a later call in the caller return the next screen rather
        // than that form.
        shadowOf(activity).clearNextStartedActivities();
    }

    /**
     * login() returns the intent that sign-in starts. 13900000008, registered with code MASK2026,
     * lands on the profile form. The server record for 13900000007, once given sex 1 and a
     * nickname, is sent to RegisterPleaseCodeActivity instead.
     */
    @Test
    public void aManGoesToTheInviteScreenUntilHeHasACode() throws Exception {
        register("13900000008", 1, "MASK2026");
        assertEquals(PersionInfoActivity.class.getName(), login("13900000008").getComponent().getClassName());
        // Properties added to the returned object change what the next login reads back for that
        // phone.
        com.google.gson.JsonObject man = server.userByPhone("13900000007", true);
        man.addProperty("sex", 1);
        man.addProperty("nickname", "阿明");
        assertEquals(RegisterPleaseCodeActivity.class.getName(), login("13900000007").getComponent().getClassName());
    }

    /**
     * A woman registered with an empty code backs out of the certification centre, which was
     * opened with type 1. She reaches MainActivity with type "1", and the stored token is server
     * user 4's, so she ends signed in.
     */
    @Test
    public void registrationEndsSignedInOnTheMainScreen() throws Exception {
        register("13900000006", 2, "");
        CertifacationCenterActivity activity = Robolectric.buildActivity(CertifacationCenterActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        // The back press is only tried once tv_real_state has text, that is, once the
        // certification screen has loaded its state.
        waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_real_state)).length() > 0);
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Here the extra is a String, read with getStringExtra, while the certification intent in
        // the first-fill test carries an int.
        assertEquals("1", main.getStringExtra("type"));
        // Id 4 is the one the bind assigns to the new user, as sexIsChosenThenTheProfileOpens
        // checks.
        assertEquals(server.user("4").get("token").getAsString(), UserManager.INSTANCE.getString("token"));
    }

    /**
     * Walks the bind guards in order. With no sex chosen it shows 请选择性别. A wrong code shows 邀请码无效
     * once the server answers. A valid code finishes the screen, stores id 4 locally and sex 2 on
     * the server, and opens the profile form.
     */
    @Test
    public void sexIsChosenThenTheProfileOpens() throws Exception {
        signInNew("13900000009", 0, -1);
        SelectSexActivity activity = Robolectric.buildActivity(SelectSexActivity.class).setup().get();
        activity.findViewById(R.id.btn_bind).performClick();
        confirmLatestDialog();
        // This toast is already shown when the click returns, so no wait is needed. The
        // invite-code toast below only comes after the request, hence waitUntil.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_select_girl).performClick();
        ((EditText) activity.findViewById(R.id.edt_invite)).setText("WRONG");
        activity.findViewById(R.id.btn_bind).performClick();
        confirmLatestDialog();
        waitUntil(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.edt_invite)).setText("MASK2026");
        activity.findViewById(R.id.btn_bind).performClick();
        confirmLatestDialog();
        waitUntil(activity::isFinishing);
        assertEquals(4, UserManager.INSTANCE.getUserInfo().getId());
        assertEquals(2, server.user("4").get("sex").getAsInt());
        assertEquals(PersionInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * First fill for user 3. Each save press is refused with the toast for the first field still
     * missing, in the order avatar, nickname, city, age. A full save then sends nickname, hobbies
     * and career to the server, marks the local user registered, and opens the certification
     * centre with int type 1.
     */
    @Test
    public void firstFillRefusesEachMissingFieldThenSavesAndOpensCertification() throws Exception {
        signInNew("13800000003", 2, 3);
        // Seeds site_list with the server's regions, which the city dialog below picks from.
        UserManager.INSTANCE.put("site_list", server.seed.get("regions").toString());
        grantProfilePermissions();
        addDevicePicture("me.jpg");
        PersionInfoActivity activity = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        // The form locates the device when it opens and writes the fix into MyApplication's static
        // fields: 深圳市 in 广东省 at latitude 22.5405.
        waitUntil(() -> "深圳市".equals(MyApplication.cityName));
        assertEquals("广东省", MyApplication.address);
        assertEquals(22.5405, MyApplication.latitude, 1e-6);

        View save = activity.findViewById(R.id.save);
        save.performClick();
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_head).performClick();
        // btn_album on the chooser dialog picks the device picture. The avatar is set only after
        // the upload answers, hence the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        waitUntil(() -> activity.getUserInfo().getAvatar() != null);
        // The server kept the upload under a .jpg name, and the avatar URL points back at that
        // local server.
        assertTrue(server.files.keySet().iterator().next().endsWith(".jpg"));
        assertTrue(activity.getUserInfo().getAvatar().startsWith("http://127.0.0.1:"));

        save.performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_name)).setText("晓晓");
        save.performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_city).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the posted update that writes tv_city before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("北京", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        save.performClick();
        assertEquals("请选择年龄", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ll_age).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1998, Calendar.MARCH, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // age is the plain difference of years, which the profile page below shows. formAge is
        // what the form shows.
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - 1998;
        // The form counts whole years: one less while this year's March 21 is still to come.
        int formAge = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DATE) < Calendar.MARCH * 100 + 21 ? age - 1 : age;
        // The sign suffix comes from the picked month and day, so it is fixed while the age part
        // follows today's date.
        assertEquals(formAge + "岁-白羊座", ((TextView) activity.findViewById(R.id.tv_ago)).getText().toString());

        activity.findViewById(R.id.ll_like).performClick();
        RecyclerView hobbies = ShadowDialog.getLatestDialog().findViewById(R.id.rv_options);
        // Six taps against a limit of five. The sixth is refused with 最多选择5项, and the first five
        // stay picked, joined by / in tap order.
        for (int i = 0; i < 6; i++) pick(hobbies, i);
        assertEquals("最多选择5项", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("旅行/美食/电影/音乐/运动", ((TextView) activity.findViewById(R.id.tv_hobby)).getText().toString());
        // An EventMessage with code 10004 delivers the career. arg1 1 and arg2 11 become the
        // occupation ids sent on save (occupationTwoId 11 below), and the message is the shown
        // name.
        EventMessage career = new EventMessage(10004);
        career.setArg1(1);
        career.setArg2(11);
        career.setMessage("程序员");
        EventBus.getDefault().post(career);
        assertEquals("程序员", ((TextView) activity.findViewById(R.id.tv_career)).getText().toString());

        save.performClick();
        Intent[] next = new Intent[1];
        // The array lets the polling lambda also keep the intent it finds, since
        // getNextStartedActivity removes each intent it returns.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CertifacationCenterActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("type", 0));
        assertEquals("晓晓", server.user("3").get("nickname").getAsString());
        assertEquals("旅行/美食/电影/音乐/运动", server.user("3").get("hobbyStr").getAsString());
        assertEquals(11, server.user("3").get("occupationTwoId").getAsInt());
        assertEquals("晓晓", UserManager.INSTANCE.getUserInfo().getNickname());
        assertTrue(UserManager.INSTANCE.getUserInfo().isRegister());
        // The profile page for user 3 reads the saved birthday back from the server.
        MineMainActivity page = Robolectric.buildActivity(MineMainActivity.class,
                new Intent().putExtra("userId", 3).putExtra("type", 1)).setup().visible().get();
        waitUntil(() -> page.getMainBean() != null);
        // The page shows the plain year difference, not formAge, so the two texts differ before
        // March 21 each year.
        assertEquals(age + "岁", ((TextView) page.findViewById(R.id.tv_ago)).getText().toString());
        assertEquals("程序员", ((TextView) page.findViewById(R.id.tv_career)).getText().toString());
    }

    /**
     * A turned device picture must reach the server upright; uploadedSize reports the stored image
     * as 4x8.
     */
    @Test
    public void aTurnedPictureBecomesAnUprightAvatar() throws Exception {
        addTurnedDevicePicture("me.jpg");
        PersionInfoActivity activity = pickAvatar(R.id.btn_album);
        waitUntil(() -> activity.getUserInfo().getAvatar() != null);
        assertEquals("4x8", uploadedSize());
    }

    @Test
    public void aTurnedCameraPhotoBecomesAnUprightAvatar() throws Exception {
        addTurnedDevicePicture("me.jpg");
        // Sets the camera's result to the first device picture, so btn_phone goes through the same
        // upload path as the album.
        ImagePicker.setCameraPhoto(ImagePicker.devicePictures(RuntimeEnvironment.getApplication(), MimeType.ofAll()).get(0));
        PersionInfoActivity activity = pickAvatar(R.id.btn_phone);
        waitUntil(() -> activity.getUserInfo().getAvatar() != null);
        assertEquals("4x8", uploadedSize());
    }

    /**
     * With the server stopped, the upload fails: the progress dialog must be closed again and the
     * avatar must stay null.
     */
    @Test
    public void anAvatarWhoseUploadFailsClosesTheLoadingAndStaysUnset() throws Exception {
        addDevicePicture("me.jpg");
        server.stop();
        PersionInfoActivity activity = pickAvatar(R.id.btn_album);
        // The null check keeps the poll from failing before the form has created its dialog.
        waitUntil(() -> activity.progressDialog != null && !activity.progressDialog.isShowing());
        assertNull(activity.getUserInfo().getAvatar());
    }

    /** Grants what the profile form asks for, so that it locates the device and opens the pickers. */
    private static void grantProfilePermissions() {
        // Granted on the application's shadow, so every activity built afterwards in the test sees
        // these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the profile form and picks the avatar with that button (album or camera). */
    private static PersionInfoActivity pickAvatar(int button) {
        grantProfilePermissions();
        PersionInfoActivity activity = Robolectric.buildActivity(PersionInfoActivity.class).setup().get();
        activity.findViewById(R.id.ll_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return activity;
    }

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition returns null for rows not
     * yet bound. The click goes to tv_name, the view the selector rows react to.
     */
    private static void pick(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name).performClick();
    }

    /**
     * Edit mode (typeBy 1) fills the form from the stored user 2: nickname, city from provinceId 3
     * and cityId 302, the age with its sign, and the career. With neither QQ nor WeChat set, the
     * contact label says one is required and save is refused. Entering a QQ lets it save qqAccount
     * and finish with RESULT_OK.
     */
    @Test
    public void editingFillsTheFormAndAWomanNeedsAContact() throws Exception {
        UserManager.INSTANCE.put("site_list", server.seed.get("regions").toString());
        server.user("2").addProperty("avatar", "http://127.0.0.1:1/a.jpg");
        server.user("2").addProperty("provinceId", 3);
        server.user("2").addProperty("cityId", 302);
        server.user("2").addProperty("birthday", "2000-08-01");
        server.user("2").addProperty("occupationOneId", 1);
        server.user("2").addProperty("occupationTwoId", 13);
        server.user("2").addProperty("wxAccount", ""); // no contact yet
        server.user("2").addProperty("qqAccount", "");
        UserManager.INSTANCE.logout();
        // The local user is built from the server's JSON for user 2, so the form opens with the
        // values just set there.
        UserManager.INSTANCE.saveUserInfo(new com.google.gson.Gson().fromJson(server.user("2"), UserInfoBean.class));
        PersionInfoActivity activity = Robolectric.buildActivity(PersionInfoActivity.class,
                new Intent().putExtra("typeBy", 1)).setup().get();
        assertEquals("小雨", ((EditText) activity.findViewById(R.id.et_name)).getText().toString());
        assertEquals("深圳", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
        // Only the suffix is checked, since the age part depends on today's date.
        assertTrue(((TextView) activity.findViewById(R.id.tv_ago)).getText().toString().endsWith("岁-狮子座"));
        assertEquals("联系方式(必填,至少填一种)", ((TextView) activity.findViewById(R.id.tv_contact_qq_wx)).getText().toString());
        // The career name appears later than the other fields, hence the wait rather than a plain
        // assert.
        waitUntil(() -> "设计师".equals(((TextView) activity.findViewById(R.id.tv_career)).getText().toString()));

        activity.findViewById(R.id.save).performClick();
        assertEquals("请填写QQ联系方式或微信联系方式其中一种", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_qq)).setText("123456");
        activity.findViewById(R.id.save).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("123456", server.user("2").get("qqAccount").getAsString());
    }

    /**
     * For sex 1 the site row is hidden, and the channel alone decides whether submit is enabled.
     * Submitting records one application with that channel. A dialog then offers 开通会员, which opens
     * MineMemberActivity and closes this screen.
     */
    @Test
    public void aManAppliesForAnInviteCodeWithHisChannel() throws Exception {
        FreeGetInviteCodeActivity activity = Robolectric.buildActivity(FreeGetInviteCodeActivity.class,
                new Intent().putExtra("sex", 1)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_site).getVisibility());
        View submit = activity.findViewById(R.id.btn_bind);
        EditText channel = activity.findViewById(R.id.et_to);
        // Spaces alone count as no channel and leave submit disabled.
        channel.setText("  ");
        assertFalse(submit.isEnabled());
        channel.setText("朋友推荐");
        assertTrue(submit.isEnabled());

        submit.performClick();
        waitUntil(() -> !server.inviteApplications.isEmpty());
        assertEquals("朋友推荐", server.inviteApplications.get(0).get("channel"));
        // The dialog shows after the server answers, so the poll waits until the newest dialog has
        // its button.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_sex) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("开通会员", ((TextView) dialog.findViewById(R.id.tv_ok_sex)).getText().toString());
        dialog.findViewById(R.id.tv_ok_sex).performClick();
        assertEquals(MineMemberActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * For sex 2 the channel is not enough: submit enables only once a city, a birthday and a
     * career are all set. The application then carries userId 1, the city dialog's default
     * province 1 and city 101, birthday 1998-03-21, and occupation ids 1 and 11.
     */
    @Test
    public void aWomanAppliesWithHerCityBirthdayAndCareer() throws Exception {
        UserManager.INSTANCE.put("site_list", server.seed.get("regions").toString());
        FreeGetInviteCodeActivity activity = Robolectric.buildActivity(FreeGetInviteCodeActivity.class,
                new Intent().putExtra("sex", 2)).setup().get();
        View submit = activity.findViewById(R.id.btn_bind);
        ((EditText) activity.findViewById(R.id.et_to)).setText("朋友推荐");
        assertFalse(submit.isEnabled());
        activity.findViewById(R.id.ll_site).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.ll_age).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1998, Calendar.MARCH, 21);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventMessage career = new EventMessage(10004);
        career.setArg1(1);
        career.setArg2(11);
        career.setMessage("程序员");
        EventBus.getDefault().post(career);
        // Runs the posted updates from the dialogs and the event before the submit state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(submit.isEnabled());

        submit.performClick();
        waitUntil(() -> !server.inviteApplications.isEmpty());
        assertEquals("{userId=1, channel=朋友推荐, provinceId=1, cityId=101, birthday=1998-03-21, occupationOneId=1, occupationTwoId=11}",
                server.inviteApplications.get(0).toString());
    }

    /**
     * The form is created and destroyed before the main looper runs, so a location result
     * delivered afterwards must not write MyApplication.cityName, which stays empty.
     */
    @Test
    public void aFixArrivingAfterTheProfileClosesIsDropped() {
        grantProfilePermissions();
        // Cleared first, since other tests leave the static city set.
        MyApplication.cityName = "";
        Robolectric.buildActivity(PersionInfoActivity.class).create().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals("", MyApplication.cityName);
    }
}
