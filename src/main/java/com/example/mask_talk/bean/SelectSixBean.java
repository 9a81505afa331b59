package com.example.mask_talk.bean;

/**
 * The answer to choosing the sex at registration: the new user's id.
 */
public class SelectSixBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userId;

        public int getUserId() {
            return userId;
        }
    }
}
