/*
 * Extends the messaging library's conversation list adapter: the library binds each row first,
 * then the portrait view rc_left is loaded again from the conversation's icon URL through
 * ImageLoader.
 */
package app.ui.conversation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.mask_talk.utils.image.ImageLoader;

import io.rong.imkit.R;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The conversation list's rows, with the partner's portrait.
 */
public class ChatListAdapter extends ConversationListAdapter {
    private final Context context;

    public ChatListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindView(View v, int position, UIConversation data) {
        // The library binds first so that this portrait load lands on top of its binding, not the
        // other way round.
        super.bindView(v, position, data);
        // A missing icon URL is passed on as null, with the default portrait drawable also given
        // to the loader.
        String portrait = data.getIconUrl() == null ? null : data.getIconUrl().toString();
        ImageLoader.load(context, portrait, (ImageView) v.findViewById(R.id.rc_left), 24, R.drawable.rc_default_portrait);
    }
}
