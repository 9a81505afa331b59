package app.common.lib.base;

import com.example.common.base.ui.activity.BaseCountdownActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * A screen that signs in with a third-party platform: authorize(platform) asks the platform for
 * the user's account, which arrives in onComplete (data with "name" and "uid"); a failure is
 * shown as a toast. It can count down to the next SMS code.
 */
public abstract class TitleActivity extends BaseCountdownActivity implements UMAuthListener {

    public void authorize(SHARE_MEDIA platform) {
        UMShareAPI.get(this).getPlatformInfo(this, platform, this);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int status, Map<String, String> data) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, int status, Throwable error) {
        dismissLoading();
        showToast("授权失败");
    }
}
