/*
 * A chat input plugin that lets the user pick images on an album screen and sends each one as an
 * image message. onClick records the target and the fragment, then either opens MsgAlbumActivity
 * or asks the extension for storage and camera permissions. onRequestPermissionResult opens the
 * same screen once they are granted, or shows the denial. onActivityResult reads the picked list
 * and a destruct flag and sends every image to targetId in a private conversation, so onClick must
 * have run first to set the shared fields.
 */
package com.example.mask_talk.rong.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.mask_talk.ui.msg.MsgAlbumActivity;
import com.ypx.imagepicker.bean.ImageItem;

import lib.common.base.file.UriUtils;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

public class AlbumPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    /**
     * Request code for the album screen when onClick opens it directly from the fragment.
     */
    public static final int REQ_ALBUM_CODE = 256;
    public static final String TAG = "AlbumPlugin";
    /**
     * These three are set by onClick and read later, when the album result arrives.
     */
    public Conversation.ConversationType conversationType;
    public String targetId;
    public Fragment currentFragment;


    public AlbumPlugin() {
    }

    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image);
    }

    public String obtainTitle(Context context) {
        return "相册";
    }

    /**
     * Does nothing unless the result is RESULT_OK and its extras hold an "images" entry.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data.getExtras() == null || data.getExtras().getSerializable("images") == null)
            return;
        // The entry must be a serialized List of ImageItem.
        List<ImageItem> imgList = (List<ImageItem>) data.getExtras().getSerializable("images");

        // Sends one message per image. The same destruct flag applies to the whole batch, and
        // Bundle.getBoolean gives false when "destruct" is absent.
        for (ImageItem img : imgList) {
            // Each picked uri is turned into a file path through the fragment's activity, so
            // currentFragment must still be attached.
            sendMessage(UriUtils.getPath(currentFragment.getActivity(), img.getUri()), data.getExtras().getBoolean("destruct"));
        }
    }


    private void sendMessage(String path, boolean isDestruct) {
        Uri uri = Uri.parse("file://" + path);
        MessageContent content = ImageMessage.obtain(uri, uri);
        if (isDestruct) {
            content.setDestruct(true); // set immediate burn after read-mode
            content.setDestructTime(10L);// set immediate burn after read-mode time
        }
        // Always sends to a private conversation with targetId. Only onError does anything,
        // logging the error code and the content's user info.
        RongIM.getInstance()
                .sendImageMessage(Conversation.ConversationType.PRIVATE, targetId, content, null, null,
                        new RongIMClient.SendImageMessageCallback() {
                            @Override
                            public void onAttached(Message message) {

                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode e) {
                                Log.i(TAG, "onError: " + e);
                                Log.i(TAG, "onError: " + message.getContent().getUserInfo());

                            }

                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onProgress(Message message, int progress) {

                            }
                        });
    }

    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        this.currentFragment = currentFragment;
        // All three permissions must already be held to open the album directly. Otherwise the
        // extension asks for them with request code 255 and reports back to
        // onRequestPermissionResult.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(),
                permissions)) {
            currentFragment.startActivityForResult(
                    new Intent(currentFragment.getActivity(), MsgAlbumActivity.class), REQ_ALBUM_CODE);
        } else {
            extension.requestPermissionForPluginResult(permissions,
                    255, this);
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the permissions rather than reading grantResults. On success it launches the
        // album through the extension, passing this plugin as the receiver.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(),
                permissions)) {
            rongExtension.startActivityForPluginResult(
                    new Intent(fragment.getActivity(), MsgAlbumActivity.class),
                    255, this);
        } else {
            // The denial alert is shown only while the fragment is still attached to an activity.
            // The method returns true in every case.
            if (fragment.getActivity() != null) {
                rongExtension.showRequestPermissionFailedAlter(
                        PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(),
                                permissions, grantResults));
            }
        }
        return true;
    }
}
