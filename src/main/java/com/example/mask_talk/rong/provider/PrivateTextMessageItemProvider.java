/*
 * Recolors text-message bubbles by direction after the kit's default text binding: sent messages
 * get one fixed color and received ones another, both applied to the android.R.id.text1 TextView.
 */
package com.example.mask_talk.rong.provider;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class,showReadState = true)
public class PrivateTextMessageItemProvider extends TextMessageItemProvider {
    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        // The superclass binds first, so the color set below replaces whatever color it applied.
        super.bindView(v, position, content, message);

        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.parseColor("#FFD8B077"));
        } else {
            ((TextView) v.findViewById(android.R.id.text1)).setTextColor(Color.parseColor("#FF333333"));
        }
    }

}
