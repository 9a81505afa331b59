/*
 * Renders one private-conversation row in the Rong IM conversation list for the "private"
 * conversation type. newView inflates the row and keeps its child views in a ViewHolder stored as
 * the view tag, and bindView reads that tag back to fill title, time, badges, preview text,
 * send-state icon and do-not-disturb icon. The preview comes from one of three helpers: plain
 * content, a colored draft prefix, or a colored mentioned prefix, each ellipsized to the content
 * view's width minus 60 pixels. When the view has not been measured yet, the helpers post the same
 * work to run after layout. Badges are derived from the comma-separated extra of the cached
 * UserInfo for the conversation target.
 */
package com.example.mask_talk.rong.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.callkit.R;
import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class MaskPrivateConversationProvider extends PrivateConversationProvider {
    /**
     * Used as the RLog tag when the rc_read_receipt resource is missing.
     */
    public static final String TAG = "PrivateConversationProvider";


    /**
     * Child views of one row, looked up once in newView and reused on every bindView of that
     * recycled view; textLabel, textPeople and textVIP use the app's own resource ids, so the
     * inflated layout must contain them or bindView fails when it sets their visibility.
     */
    public class ViewHolder {
        public TextView time;
        public TextView title;
        public TextView content;
        public ImageView notificationBlockImage;
        public ImageView readStatus;
        public TextView textLabel;
        public TextView textPeople;
        public TextView textVIP;
    }

    /**
     * Truncates the content with an ellipsis to the view width less 60 pixels, e.g. a width of 300
     * leaves 240 pixels of text. A width of 60 or less means the view is not laid out yet or is
     * very narrow, so the work is retried in a posted runnable; if the width is still too small
     * then, the full text is set without truncation.
     */
    private void handleCommonContent(final ViewHolder holder, final UIConversation data) {

        // Null content skips this branch and goes through the posted path, which then sets null
        // text.
        if (holder.content.getWidth() > 60 && data.getConversationContent() != null) {
            CharSequence charSequence = TextUtils.ellipsize(data.getConversationContent(), holder.content.getPaint(), holder
                    .content.getWidth() -
                    60, TextUtils.TruncateAt.END);

            holder.content.setText(charSequence, TextView.BufferType.SPANNABLE);
        } else {
            // The content is read now, at bind time, and captured for the runnable.
            final CharSequence content = data.getConversationContent();
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.content.getWidth() > 60 && content != null) {
                        CharSequence charSequence = TextUtils.ellipsize(content, holder
                                .content.getPaint(), holder
                                .content.getWidth() -
                                60, TextUtils.TruncateAt.END);

                        holder.content.setText(charSequence, TextView.BufferType.SPANNABLE);
                    } else {
                        holder.content.setText(content);
                    }
                }
            });
        }
    }

    /**
     * Builds the preview as the localized draft label, a space and the draft, then colors the
     * label with rc_draft_color. The whole string is ellipsized before the span is applied, so the
     * span end is clamped to the truncated length: a 4-character label cut down to 3 characters
     * gets a span from 0 to 3, because setSpan throws when the end passes the text length. An
     * unmeasured view defers the work to a posted runnable, as in handleCommonContent.
     */
    private void handleDraftContent(final ViewHolder holder, final View v, final UIConversation data) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        final String draft_content = v.getContext().getString(R.string.rc_message_content_draft);

        if (holder.content.getWidth() > 60) {
            CharSequence charSequence = TextUtils.ellipsize(draft_content + " " + data.getDraft(), holder.content.getPaint(), holder.content
                    .getWidth() - 60, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(charSequence);
            int index = draft_content.length();
            if (index > charSequence.length())
                index = charSequence.length();
            spannableString.setSpan(new ForegroundColorSpan(v.getContext()
                    .getResources().getColor(R.color
                            .rc_draft_color)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.append(spannableString);
            AndroidEmoji.ensure(spannable);
            holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.content.getWidth() > 60) {
                        CharSequence charSequence = TextUtils.ellipsize(draft_content + " " +
                                data.getDraft(), holder.content.getPaint(), holder.content.getWidth() - 60, TextUtils.TruncateAt.END);
                        SpannableString spannableString = new SpannableString(charSequence);
                        int index = draft_content.length();
                        if (index > charSequence.length())
                            index = charSequence.length();
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext()
                                .getResources().getColor(R.color
                                        .rc_draft_color)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannable.append(spannableString);
                    } else {
                        // Still unmeasured after layout: the text is not truncated, so the span
                        // can end at the full label length without clamping.
                        String string = draft_content + " " + data.getDraft();
                        SpannableString spannableString = new SpannableString(string);

                        spannableString.setSpan(new ForegroundColorSpan(v.getContext()
                                .getResources().getColor(R.color
                                        .rc_draft_color)), 0, draft_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannable.append(spannableString);
                    }
                    AndroidEmoji.ensure(spannable);
                    holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }


    /**
     * Works like handleDraftContent, but prefixes the mentioned label, colors it with
     * rc_mentioned_color and follows it with the conversation content instead of the draft.
     */
    private void handleMentionedContent(final ViewHolder holder, final View v, final UIConversation data) {

        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        final String mentioned_content = v.getContext().getString(R.string.rc_message_content_mentioned);

        if (holder.content.getWidth() > 60) {
            CharSequence charSequence = TextUtils.ellipsize(mentioned_content + " " + data.getConversationContent(), holder.content.getPaint(), holder
                    .content.getWidth() - 60, TextUtils.TruncateAt.END);
            SpannableString spannableString = new SpannableString(charSequence);
            int index = mentioned_content.length();
            if (index > charSequence.length())
                index = charSequence.length();
            spannableString.setSpan(new ForegroundColorSpan(v.getContext()
                    .getResources().getColor(R.color.rc_mentioned_color)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.append(spannableString);
            AndroidEmoji.ensure(spannable);
            holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {

            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    if (holder.content.getWidth() > 60) {
                        CharSequence charSequence = TextUtils.ellipsize(mentioned_content + " " +
                                        data.getConversationContent(), holder.content.getPaint(), holder.content.getWidth() - 40,
                                TextUtils.TruncateAt.END);
                        SpannableString spannableString = new SpannableString(charSequence);
                        int index = mentioned_content.length();
                        if (index > charSequence.length())
                            index = charSequence.length();
                        spannableString.setSpan(new ForegroundColorSpan(v.getContext()
                                .getResources().getColor(R.color.rc_mentioned_color)), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.append(spannableString);
                    } else {
                        String string = mentioned_content + " " + data.getConversationContent();
                        SpannableString spannableString = new SpannableString(string);

                        spannableString.setSpan(new ForegroundColorSpan(v.getContext()
                                .getResources().getColor(R.color
                                        .rc_mentioned_color)), 0, mentioned_content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannable.append(spannableString);
                    }

                    AndroidEmoji.ensure(spannable);
                    holder.content.setText(spannable, TextView.BufferType.SPANNABLE);
                }
            });
        }
    }


    /**
     * Returns no summary; the row's preview text is built in bindView from the UIConversation
     * fields.
     */
    @Override
    public Spannable getSummary(UIConversation data) {
        return null;
    }

    /**
     * Reads the kit's cached UserInfo for the target; null when no user info is cached.
     */
    @Override
    public Uri getPortraitUri(String targetId) {

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);

        return userInfo == null ? null : userInfo.getPortraitUri();
    }

    /**
     * Uses the raw target id as the title when no user info is cached.
     */
    @Override
    public String getTitle(String targetId) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (userInfo != null) {
            return userInfo.getName();
        } else {
            return targetId;
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        //新建
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_base_conversation, null);
        MaskPrivateConversationProvider.ViewHolder holder = new MaskPrivateConversationProvider.ViewHolder();
        holder.title = (TextView) result.findViewById(R.id.rc_conversation_title);
        holder.time = (TextView) result.findViewById(R.id.rc_conversation_time);
        holder.content = (TextView) result.findViewById(R.id.rc_conversation_content);
        holder.notificationBlockImage = (ImageView) result.findViewById(R.id.rc_conversation_msg_block);
        holder.readStatus = (ImageView) result.findViewById(R.id.rc_conversation_status);

        holder.textLabel = (TextView) result.findViewById(com.example.mask_talk.R.id.text_label);
        holder.textPeople = (TextView) result.findViewById(com.example.mask_talk.R.id.text_people);
        holder.textVIP = (TextView) result.findViewById(com.example.mask_talk.R.id.text_vip);

        // bindView casts the tag back to this ViewHolder, so any view it binds must come from this
        // method.
        result.setTag(holder);
        return result;
    }

    @Override
    public void bindView(final View v, int position, UIConversation data) {
        final MaskPrivateConversationProvider.ViewHolder holder = (MaskPrivateConversationProvider.ViewHolder) v.getTag();
        // A null conversation clears only title, time and content; badges, read status and the
        // other icons keep whatever an earlier bind left on the recycled view.
        if (data == null) {
            //数据为空
            holder.title.setText(null);
            holder.time.setText(null);
            holder.content.setText(null);
        } else {
            //设置名称
            holder.title.setText(data.getUIConversationTitle());
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(data.getConversationTargetId());
            // The extra is expected as "authType,isGoddess,isMineVip", as set by UserInfoProvider.
            // All badges are hidden first so a reused row does not keep an old one, also when user
            // info or extra is missing.
            holder.textLabel.setVisibility(View.GONE);
            holder.textPeople.setVisibility(View.GONE);
            holder.textVIP.setVisibility(View.GONE);
            if (userInfo != null && userInfo.getExtra()!=null) {
                String[] split = userInfo.getExtra().split(",");
                // Badges need at least three comma-separated fields, and at most one is shown, by
                // priority VIP, then goddess label, then real-person auth. For example "2,2,false"
                // splits into three parts; the VIP field is "false" and the label field is "2", so
                // textLabel shows and textPeople stays hidden even though the auth field is also
                // "2". An extra such as "2,2" has two parts and shows no badge.
                if (split.length > 2) {
                    String isMineVip = split[2];//最尊贵的特权
                    if (isMineVip.equals("true")) {
                        holder.textVIP.setVisibility(View.VISIBLE);
                    } else {
                        String label = split[1];//女神标签
                        if (label.equals("2")) {
                            holder.textLabel.setVisibility(View.VISIBLE);
                        } else {
                            String people = split[0];//真人认证
                            if (people.equals("2")) {
                                holder.textPeople.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }
            //设置时间
            String time = RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), v.getContext());
            holder.time.setText(time);

            //已读未读显示
            holder.readStatus.setVisibility(View.GONE);

            // Plain content is used only when there is neither a draft nor a mention; when both
            // exist, the mention takes priority over the draft.
            if (TextUtils.isEmpty(data.getDraft()) && !data.getMentionedFlag()) {
                // The read-receipt setting is only looked up here; catching NotFoundException lets
                // a configuration without rc_read_receipt log an error instead of aborting the
                // bind.
                try {
                    v.getResources().getBoolean(R.bool.rc_read_receipt);
                } catch (Resources.NotFoundException e) {
                    RLog.e(TAG, "rc_read_receipt not configure in rc_config.xml");
                    e.printStackTrace();
                }

                handleCommonContent(holder, data);
            } else {
                if (data.getMentionedFlag())
                    handleMentionedContent(holder, v, data);
                else {
                    handleDraftContent(holder, v, data);
                }
                holder.readStatus.setVisibility(View.GONE);
            }

            // The message provider tag registered for the content class of the last message
            // decides, through showWarning, whether a sending or failed icon may appear; it stays
            // null without a RongContext or message content, which suppresses the icon.
            ProviderTag tag = null;
            if (RongContext.getInstance() != null && data.getMessageContent() != null) {
                tag = RongContext.getInstance().getMessageProviderTag(data.getMessageContent().getClass());
            }

            // The icon is considered only for the current user's own last message while it is
            // failed or still sending.
            if (data.getSentStatus() != null && ((data.getSentStatus() == Message.SentStatus.FAILED) ||
                    (data.getSentStatus() == Message.SentStatus.SENDING))
                    && tag != null && tag.showWarning() &&
                    data.getConversationSenderId() != null && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId())) {
                // Both icons are sized as squares from the pixel width of the decoded failure
                // bitmap, e.g. a 36-pixel-wide bitmap gives bounds 0,0,36,36 for either icon.
                int width = BitmapFactory.decodeResource(v.getResources(), R.drawable.rc_conversation_list_msg_send_failure).getWidth();
                Drawable drawable = null;
                // When a draft exists, drawable stays null and the compound drawables are cleared.
                if (data.getSentStatus() == Message.SentStatus.FAILED && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext()
                            .getResources().getDrawable(R.drawable.rc_conversation_list_msg_send_failure);
                } else if (data.getSentStatus() == Message.SentStatus.SENDING && TextUtils.isEmpty(data.getDraft())) {
                    drawable = v.getContext()
                            .getResources().getDrawable(R.drawable.rc_conversation_list_msg_sending);
                }

                if (drawable != null) {
                    drawable.setBounds(0, 0, width, width);
                    holder.content.setCompoundDrawablePadding(10);
                }
                // Called even with a null drawable, so a recycled row drops an icon left from an
                // earlier bind.
                holder.content.setCompoundDrawables(drawable, null, null, null);

            } else {
                // Clears any left drawable a previous bind put on this recycled content view.
                holder.content.setCompoundDrawables(null, null, null, null);
            }

            Conversation.ConversationNotificationStatus notificationStatus = data.getNotificationStatus();
            // Only DO_NOT_DISTURB shows the block icon; a null status hides it.
            if (notificationStatus != null && notificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {

                holder.notificationBlockImage.setVisibility(View.VISIBLE);
            } else {
                holder.notificationBlockImage.setVisibility(View.GONE);
            }
        }
    }
}
