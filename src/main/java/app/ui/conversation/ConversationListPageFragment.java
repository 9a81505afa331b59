/*
 * Shows the conversation list through ChatListAdapter. After the view is created, it points the
 * list at a Rong URI built from the app's package name.
 */
package app.ui.conversation;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.example.mask_talk.base.MyApplication;

import app.ui.conversation.adapter.ChatListAdapter;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表的Fragment
 */
public class ConversationListPageFragment extends ConversationListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = Uri.parse("rong://" + MyApplication.getInstance().getApplicationInfo().packageName).buildUpon().appendPath("conversationlist").appendQueryParameter(Conversation.ConversationType.PRIVATE.getName().toLowerCase(), "false").build();
        this.setUri(uri);
    }


    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        // The base class's adapter is created, but its result is not kept; ChatListAdapter is what
        // the list uses.
        super.onResolveAdapter(context);
        return new ChatListAdapter(context);
    }

}
