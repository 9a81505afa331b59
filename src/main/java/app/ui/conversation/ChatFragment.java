/*
 * Customizes the Rong conversation screen for one chat partner. Once the view is created, it
 * replaces the input extension's plugins with its own set, shows the partner's name as the host
 * activity's title and wires a gift button to fetchGiftPanel. fetchGiftPanel posts the current
 * user's id to the gift-panel endpoint. On success it hands the parsed RewardGiftBean to
 * showDiamondPopup, which opens a DiamondPopup for the conversation's target. Message rows are
 * drawn by MaskMessageListAdapter, returned from onResolveAdapter.
 */
package app.ui.conversation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.example.mask_talk.bean.RewardGiftBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.rong.adapter.MaskMessageListAdapter;
import com.example.mask_talk.rong.plugin.AlbumPlugin;
import com.example.mask_talk.rong.plugin.CameraPlugin;
import com.example.mask_talk.utils.EasePopup.DiamondPopup;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;

import com.example.mask_talk.base.BaseActivity;
import com.example.mask_talk.utils.user.UserManager;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.DefaultLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 聊天用的Fragment
 */
public class ChatFragment extends ConversationFragment {

    /**
     * The host activity must be a BaseActivity, because the title is set through a cast here and
     * in onEventMainThread.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the layout has no extension view, the default plugins are left as they are.
        RongExtension extension = (RongExtension) findViewById(view, R.id.rc_extension);
        if (extension != null) {
            // Removing through the iterator empties the module list before the four plugins below
            // are added, in this order.
            Iterator<IPluginModule> iterator = extension.getPluginModules().iterator();

            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            extension.addPlugin(new AlbumPlugin());
            // Only the camera plugin is given the conversation's target id.
            extension.addPlugin(new CameraPlugin(this.getTargetId()));
            extension.addPlugin(new AudioPlugin());
            extension.addPlugin(new DefaultLocationPlugin());
        }
        // If the partner's info is not cached yet, no title is set here; onEventMainThread sets it
        // when info with the target's id arrives.
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(this.getTargetId());
        if (userInfo != null) {
            ((BaseActivity) this.getActivity()).setTitleText( userInfo.getName());
        }

        // The gift button id comes from the imkit resources, so the conversation layout in use
        // must contain that view.
        view.findViewById(io.rong.imkit.R.id.iv_conversation_gift).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                fetchGiftPanel();
            }
        });
    }


    @Override
    public void onEventMainThread(UserInfo info) {
        // The base class handles the event first. Then the title is updated from the received
        // info when it is the conversation target's.
        super.onEventMainThread(info);
        if (info != null && info.getUserId().equals(this.getTargetId())) {
            ((BaseActivity) this.getActivity()).setTitleText( info.getName());
        }

    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MaskMessageListAdapter(context);
    }


    /**
     * The user id is turned into a string by concatenation, and the observer is bound to the
     * current activity.
     */
    public final void fetchGiftPanel() {
        HashMap params = new HashMap<String, String>();
        params.put("userId", (UserManager.INSTANCE.getUserInfo().getId())+"");
        HttpManager.getInstance().post(Api.giftPanel, params, new   MyObserver(getActivity()) {
            @Override
            public void success(String result) {
                // The whole response body is parsed into RewardGiftBean and shown at once.
                RewardGiftBean  bean = new Gson().fromJson(result,RewardGiftBean.class);
                showDiamondPopup(bean);
            }
        });

    }

    public final void  showDiamondPopup(RewardGiftBean  bean){
        // The popup closes only through its own controls, not by a touch outside, and is destroyed
        // on dismiss; it receives the target id and the gift data.
        new XPopup.Builder(getContext())
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .autoFocusEditText(true)
                .isRequestFocus(false)
                .asCustom(new DiamondPopup(getContext(), getTargetId(), bean)).show();
    }


}
