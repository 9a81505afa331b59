package com.example.mask_talk;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.utils.user.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Runs each test against a fresh backend stand-in, signed in as user 1, recording the events. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static {
        // Unless the port is set, each test run takes a free one, so that runs can go side by side.
        if (System.getProperty("backend.port") == null) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                System.setProperty("backend.port", String.valueOf(socket.getLocalPort()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base.url", "http://127.0.0.1:" + System.getProperty("backend.port") + "/api/");
        }
    }

    protected BackendServer server;
    protected final List<EventMessage> events = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        UserManager.init(RuntimeEnvironment.getApplication());
        UserInfoBean user = new UserInfoBean();
        user.setId(1);
        UserManager.INSTANCE.saveUserInfo(user);
        io.rong.imkit.RongIM.getInstance().logout();
        EventBus.getDefault().register(this);
    }

    /** Signs in on the login screen with the SMS code sent to the phone; answers the screen it opens. */
    protected android.content.Intent login(String phone) throws InterruptedException {
        com.example.mask_talk.ui.pub.LoginActivity login =
                org.robolectric.Robolectric.buildActivity(com.example.mask_talk.ui.pub.LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_code).performClick();
        waitUntil(() -> server.smsCodes.containsKey(phone));
        ((android.widget.EditText) login.findViewById(R.id.et_code)).setText(server.smsCodes.get(phone));
        org.robolectric.Shadows.shadowOf(login).clearNextStartedActivities();
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
    }

    /** After a WeChat sign-in ("wx-uid-9"), binds the phone with the SMS code sent to it. */
    protected com.example.mask_talk.ui.pub.BindPhoneActivity bindWith(String phone) throws InterruptedException {
        com.example.mask_talk.ui.pub.BindPhoneActivity bind = org.robolectric.Robolectric.buildActivity(
                com.example.mask_talk.ui.pub.BindPhoneActivity.class,
                new android.content.Intent().putExtra("token", "wx-uid-9").putExtra("loginType", 1)).setup().get();
        ((android.widget.EditText) bind.findViewById(R.id.et_phone)).setText(phone);
        bind.findViewById(R.id.tv_code).performClick();
        waitUntil(() -> server.smsCodes.containsKey(phone));
        ((android.widget.EditText) bind.findViewById(R.id.et_code)).setText(server.smsCodes.get(phone));
        bind.findViewById(R.id.btn_bind).performClick();
        return bind;
    }

    @After
    public void stopBackend() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        events.add(event);
    }

    /** Runs the main looper until the condition holds (answers arrive from the IO thread). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("condition not reached", i < 500);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Puts a small JPEG into the device's pictures (Android's media store) and answers its file. */
    protected static java.io.File addDevicePicture(String name) throws java.io.IOException {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        java.io.File file;
        try (android.database.Cursor cursor = resolver.query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            file = new java.io.File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Puts an 8x4 JPEG into the device's pictures whose EXIF asks to turn it a quarter clockwise. */
    protected static void addTurnedDevicePicture(String name) throws java.io.IOException {
        java.io.File file = addDevicePicture(name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
    }

    /** The width x height of the one picture uploaded. */
    protected String uploadedSize() {
        byte[] bytes = server.files.values().iterator().next();
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return picture.getWidth() + "x" + picture.getHeight();
    }

    /** Lays the list (or any view) out on a 1080x1920 screen, so that its rows exist. */
    protected static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the row at that position of a laid-out list. */
    protected static void tapRow(RecyclerView list, int position) {
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
