package com.example.mask_talk.bean;

import java.util.List;

/**
 * The gift panel of the chat: the user's diamonds and the gifts that can be given.
 */
public class RewardGiftBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int balance;
        private List<GiftBean> giftList;

        public int getBalance() {
            return balance;
        }

        public List<GiftBean> getGiftList() {
            return giftList;
        }
    }

    public static class GiftBean {
        private int id;
        private String name;
        /** What it costs the giver, and what the receiver claims. */
        private int diamond;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getDiamond() {
            return diamond;
        }
    }
}
