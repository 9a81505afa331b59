/*
 * Each with call wraps a context in a new helper, whose show displays a short toast.
 */
package common.lib.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts: ToastUtils.with(context).show(text).
 */
public final class ToastUtils {
    private final Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public static ToastUtils with(Context context) {
        return new ToastUtils(context);
    }

    public void show(CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
