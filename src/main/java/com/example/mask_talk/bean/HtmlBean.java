package com.example.mask_talk.bean;

/**
 * An html text of the backend (agreements, about).
 */
public class HtmlBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
