// Stand-in for RongCloud CallKit's AudioPlugin: the voice-call entry of the plugin panel. It asks
// for the microphone like the real one; there is no call service behind it, so a granted click
// only says so.
package io.rong.callkit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.utilities.PermissionCheckUtil;

public class AudioPlugin implements IPluginModule, IPluginRequestPermissionResultCallback {
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_audio);
    }

    @Override
    public String obtainTitle(Context context) {
        // The title is a fixed Chinese string in this stub, where CallKit reads it from a string
        // resource.
        return "语音通话";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (PermissionCheckUtil.checkPermissions(currentFragment.getContext(), PERMISSIONS)) {
            callUnavailable(currentFragment.getContext());
        } else {
            extension.requestPermissionForPluginResult(PERMISSIONS, 255, this);
        }
    }

    @Override
    public boolean onRequestPermissionResult(Fragment fragment, RongExtension extension, int requestCode,
                                             String[] permissions, int[] grantResults) {
        if (PermissionCheckUtil.checkPermissions(fragment.getContext(), permissions)) {
            callUnavailable(fragment.getContext());
        } else if (fragment.getActivity() != null) {
            extension.showRequestPermissionFailedAlter(
                    PermissionCheckUtil.getNotGrantedPermissionMsg(fragment.getActivity(), permissions, grantResults));
        }
        return true;
    }

    /**
     * The body is empty in this stub, while CallKit's AudioPlugin uses this result to start a
     * group call once members have been picked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void callUnavailable(Context context) {
        Toast.makeText(context, "语音通话服务不可用", Toast.LENGTH_SHORT).show();
    }
}
