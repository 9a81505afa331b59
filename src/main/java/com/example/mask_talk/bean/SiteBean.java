/*
 * Holds the region tree the backend returns: a list of provinces, each owning its cities in
 * appRegionList. Province and CityBean also have name-only constructors, so entries can be built
 * in code as well as parsed. pinyin and letters are the only fields in either class with setters;
 * they are filled in after loading so cities can be sorted and grouped.
 */
package com.example.mask_talk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's region list: provinces, each with its cities (appRegionList).
 */
public class SiteBean {
    private List<Province> data;

    public List<Province> getData() {
        return data;
    }

    public static class Province {
        private int id;
        private String name;
        /**
         * Starts as an empty list, so a Province built with one of these constructors, or parsed
         * from JSON without this key, returns an empty list rather than null.
         */
        private List<CityBean> appRegionList = new ArrayList<>();

        public Province() {
        }

        /**
         * Leaves id at 0 and the city list empty, so such a province matches no backend id.
         */
        public Province(String name) {
            this.name = name;
        }

        public Province(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<CityBean> getAppRegionList() {
            return appRegionList;
        }
    }

    public static class CityBean {
        private int id;
        private int parentId;
        private String name;
        /** Filled in by the city picker: the name's pinyin and its section letter (A-Z or #). */
        private String pinyin;
        /**
         * Null until the picker sets it; a city read before that has no section letter to group
         * by.
         */
        private String letters;

        public CityBean() {
        }

        public CityBean(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public int getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }

        public String getPinyin() {
            return pinyin;
        }

        /**
         * Neither setter is applied during parsing, so both values stay null until the picker
         * fills them.
         */
        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public String getLetters() {
            return letters;
        }

        public void setLetters(String letters) {
            this.letters = letters;
        }
    }
}
