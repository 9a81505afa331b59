/*
 * Empty class with an empty nested DataBean; it holds no fields or logic.
 */
package com.example.mask_talk.bean;

public class BaseBean {

    public static class DataBean {
    }
}
