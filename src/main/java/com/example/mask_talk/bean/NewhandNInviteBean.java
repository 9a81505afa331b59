package com.example.mask_talk.bean;

/**
 * The backend's answer with the user's invite code and the newcomer and invite activity pages.
 */
public class NewhandNInviteBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String inviteCode;
        private String newHandUrl;
        private String inviteUrl;

        public String getInviteCode() {
            return inviteCode;
        }

        public String getNewHandUrl() {
            return newHandUrl;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }
    }
}
