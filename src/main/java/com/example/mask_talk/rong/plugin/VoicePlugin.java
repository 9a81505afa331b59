/*
 * A chat input plugin with a microphone icon and a title. Tapping it requires the record audio
 * permission. When the permission is held, or once onRequestPermissionResult finds it granted, it
 * starts PictureSelectorActivity through the extension with request code 20; otherwise it requests
 * the permission with code 255. The activity result is ignored, since onActivityResult is empty.
 */
package com.example.mask_talk.rong.plugin;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.plugin.image.PictureSelectorActivity;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class VoicePlugin implements IPluginModule, IPluginRequestPermissionResultCallback {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_voice);
    }

    @Override
    public String obtainTitle(Context context) {
        return "语音连麦";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        // Checks the permission against the fragment's context. Launching through the extension
        // passes this plugin as the receiver of the result.
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(),
                permissions)) {
            extension.startActivityForPluginResult(
                    new Intent(currentFragment.getActivity(), PictureSelectorActivity.class),
                    20, this);
        } else {
            extension.requestPermissionForPluginResult(permissions,
                    255, this);
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension rongExtension, int requestCode, String[] permissions, int[] grantResults) {
        // Rechecks the permission instead of reading grantResults. It then either launches the
        // same screen as onClick or, while the fragment has an activity, shows the denial alert.
        // Returns true in every case.
        if (PermissionCheckUtil.checkPermissions(fragment.getActivity(),
                permissions)) {
            rongExtension.startActivityForPluginResult(
                    new Intent(fragment.getActivity(), PictureSelectorActivity.class),
                    20, this);
        } else {
            if (fragment.getActivity() != null) {
                rongExtension.showRequestPermissionFailedAlter(
                        PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(),
                                permissions, grantResults));
            }
        }
        return true;
    }
}
