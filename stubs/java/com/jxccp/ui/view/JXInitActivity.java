// Stand-in for JX customer service's chat screen: there is no service behind it, so it shows only
// the chat's title (its "EXTRA_CHAT_TITLE_KEY").
package com.jxccp.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class JXInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("EXTRA_CHAT_TITLE_KEY"));
        setContentView(title);
    }
}
