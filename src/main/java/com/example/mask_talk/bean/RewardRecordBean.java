/*
 * Holds the list of the user's reward records. Each record names the other party, the gift, its
 * diamond value, which way it went and when.
 */
package com.example.mask_talk.bean;

import java.util.List;

/**
 * The user's diamond rewards, given and received.
 */
public class RewardRecordBean {
    /**
     * Gson leaves this null when the answer has no data list, so callers check it before
     * iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String giftName;
        private int diamond;
        /** 1 given by the user, 2 received. */
        private int type;
        private long addTime;

        public String getNickname() {
            return nickname;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getDiamond() {
            return diamond;
        }

        public int getType() {
            return type;
        }

        public long getAddTime() {
            return addTime;
        }
    }
}
