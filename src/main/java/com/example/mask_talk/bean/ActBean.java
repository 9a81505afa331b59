package com.example.mask_talk.bean;

import java.util.List;

/**
 * A post of the feed: an activity or a dynamic.
 */
public class ActBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int userId;
        /** 1 an activity, 2 a dynamic. */
        private int type;
        private String introduce;
        /** The images' URLs, comma separated. */
        private String imageUrlStr;
        private int praiseNum;
        private int commentNum;
        private long addTime;

        public int getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getImageUrlStr() {
            return imageUrlStr;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public long getAddTime() {
            return addTime;
        }
    }
}
