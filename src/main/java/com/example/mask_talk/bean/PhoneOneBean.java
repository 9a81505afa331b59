package com.example.mask_talk.bean;

/**
 * The backend's answer on unlocking a user's album: the free unlocks left today and whether the
 * asker is a VIP (2) or not (1).
 */
public class PhoneOneBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int canNum;
        private int isVip;

        public int getCanNum() {
            return canNum;
        }

        public int getIsVip() {
            return isVip;
        }
    }
}
