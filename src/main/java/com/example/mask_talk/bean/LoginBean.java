package com.example.mask_talk.bean;

/**
 * The login answer for a user whose registration is not finished: who it is.
 */
public class LoginBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userId;
        private int sex;
        private String phone;
        /** Whether he has given a valid invite code. */
        private boolean invited;

        public int getUserId() {
            return userId;
        }

        public int getSex() {
            return sex;
        }

        public String getPhone() {
            return phone;
        }

        public boolean isInvited() {
            return invited;
        }
    }
}
