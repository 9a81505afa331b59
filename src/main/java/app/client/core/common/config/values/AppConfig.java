package app.client.core.common.config.values;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * App-wide values.
 */
public final class AppConfig {
    /** The city shown for a user who gave none. */
    public static final Lazy<String> defaultCity = LazyKt.lazyOf("未知");

    private AppConfig() {
    }
}
