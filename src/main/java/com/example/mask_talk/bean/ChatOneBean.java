package com.example.mask_talk.bean;

/**
 * The backend's answer on a private chat with a user: the free chances left today, whether the
 * asker is a VIP (2) or not (1), and what a paid chat costs in diamonds.
 */
public class ChatOneBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int canNum;
        private int isVip;
        private int money;

        public int getCanNum() {
            return canNum;
        }

        public int getIsVip() {
            return isVip;
        }

        public int getMoney() {
            return money;
        }
    }
}
