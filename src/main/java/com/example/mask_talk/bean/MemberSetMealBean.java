/*
 * Holds the member set meals the backend offers. Each has an id, a name and two whole-number
 * prices in diamonds.
 */
package com.example.mask_talk.bean;

import java.util.List;

/**
 * The member set meals on sale, priced in diamonds.
 */
public class MemberSetMealBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * originalPrice and buyPrice are separate fields, so the two can differ. buyPrice is the
         * price the meal is sold at.
         */
        private int originalPrice;
        private int buyPrice;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public int getBuyPrice() {
            return buyPrice;
        }
    }
}
