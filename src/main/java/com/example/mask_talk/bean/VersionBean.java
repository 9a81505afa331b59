package com.example.mask_talk.bean;

/**
 * The backend's latest app version and where to download it.
 */
public class VersionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String versions;
        private String linkUrl;

        public String getVersions() {
            return versions;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
