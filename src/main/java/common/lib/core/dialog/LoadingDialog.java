/*
 * A loading dialog whose message can be set before or after it is shown.
 */
package common.lib.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.example.mask_talk.R;

/**
 * A modal dialog with a spinner and a message.
 */
public class LoadingDialog extends Dialog {
    /**
     * Kept so a message set before onCreate, when the layout does not exist yet, is applied once
     * the layout is set.
     */
    private CharSequence message;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setMessage(message);
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        TextView view = findViewById(R.id.tv_loading);
        if (view != null) view.setText(message);
    }
}
