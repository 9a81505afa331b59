package com.example.mask_talk.bean;

/**
 * A banner of the feed: its image.
 */
public class BannerBean {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
