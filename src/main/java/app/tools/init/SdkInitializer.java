package app.tools.init;

import android.content.Context;

import com.example.mask_talk.utils.user.UserManager;

/**
 * Sets up the app's own parts that the screens use from the start: the user store.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Context context) {
        UserManager.init(context);
    }
}
