package com.example.mask_talk.rong.receiver;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * A received chat message is announced as the user's message reminders say (saved locally by
 * MsgHintActivity; 2 is on): with chat reminders on, it vibrates and plays the notification sound
 * as those switches are set.
 */
public class RongOnReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
    @Override
    public boolean onReceived(Message message, int left) {
        String saved = UserManager.INSTANCE.getString("notice_settings");
        JsonObject settings = saved.isEmpty() ? new JsonObject() : new Gson().fromJson(saved, JsonObject.class);
        if (isOff(settings, "isChat")) return false;
        Context context = MyApplication.getInstance();
        if (!isOff(settings, "isShake")) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
        }
        if (!isOff(settings, "isVoice")) {
            // null when the device has no playable notification sound
            Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) ringtone.play();
        }
        return false;
    }

    private static boolean isOff(JsonObject settings, String key) {
        return settings.has(key) && !settings.get(key).isJsonNull() && settings.get(key).getAsInt() == 1;
    }
}
