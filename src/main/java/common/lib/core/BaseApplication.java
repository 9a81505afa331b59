package common.lib.core;

import android.app.Application;

/**
 * The app's Application: names the channel the build was published through.
 */
public abstract class BaseApplication extends Application {
    public abstract String getChannel();
}
