/*
 * Holds the first-level occupation categories the backend lists. A category's id is what a
 * second-level entry's oneId refers to.
 */
package com.example.mask_talk.bean;

import java.util.List;

/**
 * The first level of the occupation list.
 */
public class CareerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
