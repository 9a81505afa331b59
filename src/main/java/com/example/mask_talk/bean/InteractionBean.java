package com.example.mask_talk.bean;

import java.util.List;

/**
 * The interactions with the user: who did what (liked, evaluated, visited) and when.
 */
public class InteractionBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String content;
        private long addTime;

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public long getAddTime() {
            return addTime;
        }
    }
}
