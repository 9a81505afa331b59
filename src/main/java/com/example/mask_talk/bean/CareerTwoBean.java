package com.example.mask_talk.bean;

import java.util.List;

/**
 * The second level of the occupation list: the entries of one first-level category.
 */
public class CareerTwoBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int oneId;
        private String name;

        public int getId() {
            return id;
        }

        public int getOneId() {
            return oneId;
        }

        public String getName() {
            return name;
        }
    }
}
