package com.example.mask_talk.bean;

/**
 * The signed-in user as the app keeps it.
 */
public class UserInfoBean {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
