package lib.common.base;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on the device's storage.
 */
public final class AppPaths {
    /** Photos taken for the app. */
    public static final File IMAGE_DIR = new File(Environment.getExternalStorageDirectory(), "mask_talk/image");

    static {
        IMAGE_DIR.mkdirs();
    }

    private AppPaths() {
    }
}
