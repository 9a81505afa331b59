/*
 * Supplies Rong IM with user info by returning the locally stored user at once while refreshing it
 * from the server. Each call posts a getUserBasics request; a reply with code 0 and data is saved
 * through UserManager and pushed into the kit's user cache with a comma-separated extra, which the
 * conversation list splits into badges.
 */
package com.example.mask_talk.rong.provider;

import android.net.Uri;

import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.BaseBean;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.ParameterizedObserver;
import com.google.gson.Gson;

import com.example.mask_talk.utils.user.UserManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 融云用户获取服务器的 用户
 */
public final class UserInfoProvider implements RongIM.UserInfoProvider {

    /**
     * Returns immediately from the local cache (null for a user not seen yet) and also asks the
     * server. When the reply arrives, the local store and the SDK user cache are refreshed.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // The returned value is built from the copy read here, not from this call's server reply.
        UserInfoBean user = UserManager.INSTANCE.getUserInfo(userId);
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);


        HttpManager.getInstance().post(Api.getUserBasics, params, new ParameterizedObserver<UserInfoBean>(MyApplication.getInstance()) {
            @Override
            public void success(BaseBean<UserInfoBean> bean) {
                // A reply with a non-zero code or no data changes nothing.
                if (bean != null && bean.getCode() == 0 && bean.getData() != null) {

                    UserInfoBean data = bean.getData();
                    UserManager.INSTANCE.saveUserInfo(bean.getData());
                    // Built from the fresh reply; its extra becomes authType, isGoddess and
                    // isMineVip joined by commas, e.g. 2, 1 and true give "2,1,true".
                    UserInfo userInfo = new UserInfo(String.valueOf(data.getId()), data.getNickname(), Uri.parse(data.getAvatar()));

                    // 附加信息：认证类型,女神标签,会员
                    userInfo.setExtra(String.valueOf(bean.getData() != null ? Integer.valueOf(bean.getData().getAuthType()) : null)
                            + "," + String.valueOf(bean.getData() != null ? Integer.valueOf(bean.getData().getIsGoddess()) : null)
                            + "," + String.valueOf(bean.getData() != null ? Boolean.valueOf(bean.getData().getIsMineVip()) : null));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                }
            }
        });

        // An id of -1 is treated like a missing user, so the kit gets null until a stored user
        // exists.
        if (user == null || user.getId() == -1) return null;
        UserInfo userInfo = new UserInfo(""+user.getId(), user.getNickname(), user.getAvatar() == null?null:Uri.parse(user.getAvatar()));
        // The returned info's extra is the stored bean serialized to JSON with Gson, not the
        // comma-separated form set in the callback.
        userInfo.setExtra(new Gson().toJson(user));
        return userInfo;
    }
}
