/*
 * Application class that keeps a static instance and, in onCreate, installs a default TLS socket
 * factory, then starts analytics, share-platform keys, the X5 web core (main process only) and
 * crash reporting. It also connects the RongIM client for a logged-in user. connectRongIM returns
 * early when already connected or when no user is logged in; otherwise it connects, retrying on
 * error, and registers the conversation and message providers and listeners. Static fields hold
 * the latest location and address for other screens to read.
 */
package com.example.mask_talk.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.rong.message.RewardMessage;
import com.example.mask_talk.rong.provider.MaskPrivateConversationProvider;
import com.example.mask_talk.rong.provider.PrivateTextMessageItemProvider;
import com.example.mask_talk.rong.provider.RewardMessageItemProvider;
import com.example.mask_talk.rong.provider.UserInfoProvider;
import com.example.mask_talk.rong.receiver.RongOnReceiveMessageListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.umeng.socialize.PlatformConfig;

import common.lib.core.BaseApplication;

import app.main.core.util.DebugLog;
import com.example.mask_talk.utils.user.UserManager;
import app.tools.init.SdkInitializer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends BaseApplication {

    /**
     * Assigned at the start of onCreate; getInstance returns null before then.
     */
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * -1 marks coordinates as not yet known; locationStatus starts as the "locating" text.
     */
    public static double latitude = -1;
    public static double longitude = -1;
    public static String locationStatus = "定位中...";
    public static String address = "";
    public static String cityName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initDefaultSsl();
        SdkInitializer.init(this);
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "");

        // getProcessName returns "" when the current pid is not found, so in that case the X5
        // environment is not initialized, the same as in secondary processes.
        if (getProcessName(this).equals(getApplicationInfo().packageName)) {
            QbSdk.initX5Environment(this, null);
        }
        getDeviceInfo(this);
        DebugLog.setDebug(true);
        connectRongIM();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
    @Override
    public String getChannel() {
        return null;
    }

    public void connectRongIM() {
        // Returning here keeps the 5-second retry from reinitializing a client that has already
        // connected.
        if (RongIM.getInstance().getCurrentConnectionStatus() ==
                RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return;
        }
        RongIM.init(MyApplication.this);
        UserInfoBean loginUserBean = UserManager.INSTANCE.getUserInfo();
        // With no user, or an id of -1, the method returns before connecting, so none of the
        // providers or listeners below are registered either.
        if (loginUserBean == null || loginUserBean.getId() == -1) return;
        RongIM.connect(loginUserBean.getRongToken(), new RongIMClient.ConnectCallbackEx() {
            @Override
            public void onTokenIncorrect() {

            }

            @Override
            public void onSuccess(String s) {
                Log.i("MyApplication", "onSuccess: s==" + s);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("MyApplication", "onError: errorCode==" + errorCode);
                // Retries by calling this method again five seconds later, which repeats init and
                // every registration below (each replaces the one set before).
                new Handler(Looper.getMainLooper()).postDelayed(() -> connectRongIM(), 5000);
            }

            @Override
            public void OnDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
            }
        });
        //注册自定义会话列表
        RongIM.getInstance().registerConversationTemplate(new MaskPrivateConversationProvider());
        RongIM.getInstance().registerMessageTemplate(new PrivateTextMessageItemProvider());
        // 融云在线状态监听
        RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                // Only KICKED_OFFLINE_BY_OTHER_CLIENT acts: it posts an EventMessage with code
                // 10022 to the default EventBus, and every other state is ignored.
                switch (connectionStatus) {
                    case DISCONNECTED:
                        break;
                    case CONNECTED:
                        break;
                    case CONNECTING:
                        break;
                    case NETWORK_UNAVAILABLE:
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        //被其他客户端踢出
                        EventBus.getDefault().post(new EventMessage(10022));
                        break;
                }
            }
        });
        // The custom message type is registered before the item provider that renders it.
        RongIM.registerMessageType(RewardMessage.class);
        RongIM.getInstance().registerMessageTemplate(new RewardMessageItemProvider());
        // 自定义接收信息监听器
        RongIMClient.setOnReceiveMessageListener(new RongOnReceiveMessageListener());
        // 设置用户信息提供者
        RongIM.setUserInfoProvider(new UserInfoProvider(), true);
    }

    /**
     * 使用系统默认的证书校验初始化HTTPS连接
     */
    public static void initDefaultSsl() {
        try {
            // Passing null key and trust managers to init makes the context use the platform's
            // default keys and trusted CAs; the resulting factory applies to HttpsURLConnection
            // instances created afterwards.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext
                    .getSocketFactory());
        } catch (Exception e) {
        }
    }

    /**
     * 获取设备信息
     */
    public static String[] getDeviceInfo(Context context) {
        // Index 0 holds the device id and index 1 the MAC; both stay null when context is null or
        // a lookup throws.
        String[] info = new String[2];
        try {
            if (null != context) {
                info[0] = DeviceConfig.getDeviceIdForGeneral(context);
                info[1] = DeviceConfig.getMac(context);
            }
        } catch (Exception e) {
        }
        return info;
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public final String getProcessName(Context context) {
        // Finds the running process whose pid matches this one and returns its name, or "" when
        // the list is null or has no match.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }
}
