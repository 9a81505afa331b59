package com.example.mask_talk.bean;

/**
 * The backend's answer that carries a user.
 */
public class UserBean {
    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }
}
