// Stand-in for RongCloud IMKit's RongExtension: the chat input bar (a text box that sends text
// messages, a "+" that opens the plugin panel) and the plugin panel, which shows each plugin's
// icon and title and routes clicks, permission results and activity results to the plugins.
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final List<IPluginModule> pluginModules = new ArrayList<>();
    private final EditText editText;
    private final LinearLayout pluginPanel;
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pluginPanel = new LinearLayout(context);
        pluginPanel.setId(R.id.rc_plugin_panel);
        pluginPanel.setOrientation(HORIZONTAL);
        pluginPanel.setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setId(R.id.rc_edit_text);
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button pluginToggle = new Button(context);
        pluginToggle.setId(R.id.rc_plugin_toggle);
        pluginToggle.setText("+");
        pluginToggle.setOnClickListener(v -> {
            if (pluginPanel.getVisibility() == VISIBLE) {
                collapseExtension();
            } else {
                showPlugins();
                pluginPanel.setVisibility(VISIBLE);
            }
        });
        bar.addView(pluginToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        Button send = new Button(context);
        send.setId(R.id.rc_send_toggle);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(pluginPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Called by ConversationFragment: the conversation this bar sends to.
     */
    public void setFragment(Fragment fragment, Conversation.ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public List<IPluginModule> getPluginModules() {
        return pluginModules;
    }

    public void addPlugin(IPluginModule pluginModule) {
        pluginModules.add(pluginModule);
        showPlugins();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void collapseExtension() {
        pluginPanel.setVisibility(GONE);
    }

    /**
     * The request code carries the plugin's place: ((index + 1) << 8) + (requestCode & 0xff).
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule pluginModule) {
        // Umeng's sibling RongCloud IMKit throws IllegalArgumentException for a request code of
        // 256 or more; this stub has no such check and silently keeps only the low eight bits, so
        // 300 reaches the plugin as 44.
        fragment.startActivityForResult(intent, pluginCode(requestCode, pluginModule));
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule pluginModule) {
        // As above, a request code of 256 or more is not rejected here as RongCloud IMKit rejects
        // it; only its low eight bits survive.
        fragment.requestPermissions(permissions, pluginCode(requestCode, pluginModule));
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pluginOf(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        IPluginModule plugin = pluginOf(requestCode);
        if (plugin instanceof IPluginRequestPermissionResultCallback) {
            return ((IPluginRequestPermissionResultCallback) plugin)
                    .onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
        }
        return false;
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(getContext()).setMessage(content).setPositiveButton("确定", null).show();
    }

    private int pluginCode(int requestCode, IPluginModule pluginModule) {
        return ((pluginModules.indexOf(pluginModule) + 1) << 8) + (requestCode & 0xff);
    }

    private IPluginModule pluginOf(int requestCode) {
        int index = (requestCode >> 8) - 1;
        return index >= 0 && index < pluginModules.size() ? pluginModules.get(index) : null;
    }

    private void sendText() {
        String text = editText.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                null, null, null);
        editText.setText("");
    }

    private void showPlugins() {
        pluginPanel.removeAllViews();
        Context context = getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final IPluginModule plugin : pluginModules) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(plugin.obtainDrawable(context));
            cell.addView(icon);
            TextView title = new TextView(context);
            title.setText(plugin.obtainTitle(context));
            cell.addView(title);
            cell.setOnClickListener(v -> plugin.onClick(fragment, this));
            pluginPanel.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
