/*
 * A chat input plugin that takes a photo with the system camera and sends it as an image message
 * to the target id given at construction. When the camera and storage permissions are held,
 * onClick picks the output file, starts the capture and collapses the extension panel; otherwise
 * it requests the permissions. onActivityResult then sends the file recorded in tempFile, so it
 * depends on onClick having set that field. onRequestPermissionResult only reports a denial, so
 * after granting, the user taps the plugin again.
 */
package com.example.mask_talk.rong.plugin;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import lib.common.base.AppPaths;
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
import io.rong.message.ImageMessage;

import java.io.File;

public class CameraPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    public static final int REQ_CAMERA_CODE = 530;

    /**
     * The file where the capture is expected. Each onClick sets it and onActivityResult reads it.
     */
    public File tempFile;
    /**
     * Fixed by the constructor; onClick does not update it from the extension.
     */
    public String mTargetId;

    public CameraPlugin(String mTargetId) {
        this.mTargetId = mTargetId;
    }

    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_camera_selector);
    }

    public String obtainTitle(Context context) {
        return "相机";
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tempFile != null && tempFile.exists()) {
            Uri uri = Uri.parse("file://" + tempFile.getPath());
            ImageMessage content = ImageMessage.obtain(uri, uri);
            RongIM.getInstance()
                    .sendImageMessage(Conversation.ConversationType.PRIVATE, mTargetId, content, null, null,
                            new RongIMClient.SendImageMessageCallback() {
                                @Override
                                public void onAttached(Message message) {

                                }

                                @Override
                                public void onError(Message message, RongIMClient.ErrorCode e) {

                                }

                                @Override
                                public void onSuccess(Message message) {

                                }

                                @Override
                                public void onProgress(Message message, int progress) {

                                }
                            });
        }
    }

    public void onClick(Fragment currentFragment, RongExtension extension) {
        String[] permissions = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), permissions)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Names the file by the current time in milliseconds; for example 1234567 gives
            // 1234567.jpg.
            String tempFilename = System.currentTimeMillis() + ".jpg";
            tempFile = new File(AppPaths.IMAGE_DIR, tempFilename);

            Uri imageUri = Uri.fromFile(tempFile);
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues contentValues = new ContentValues(1);
                // Under scoped storage the media store chooses the file (it refuses a given _data):
                // the capture is read back from the file it chose.
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, tempFilename);
                Uri uri = currentFragment.getActivity().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // Repoints tempFile at the path of the new media store entry, so onActivityResult
                // checks the file the camera writes.
                tempFile = new File(UriUtils.getPath(currentFragment.getActivity(), uri));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }
            intent.putExtra("orientation", 0);
            currentFragment.startActivityForResult(intent, REQ_CAMERA_CODE);
            // Collapses the input panel once the camera is launched.
            extension.collapseExtension();
        } else {
            // Missing permissions are requested with code 255; no capture is started in this call.
            extension.requestPermissionForPluginResult(permissions,
                    255, this);
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial is handled, and its alert is shown only while the fragment has an
        // activity. The method returns true in every case.
        if (!PermissionCheckUtil.checkPermissions(fragment.getActivity(), permissions)) {
            if (fragment.getActivity() != null) {
                rongExtension.showRequestPermissionFailedAlter(
                        PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
            }
        }
        return true;
    }
}
