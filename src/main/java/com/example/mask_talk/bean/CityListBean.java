/*
 * A simple city entry that holds a display name, a pinyin field and an initial-letters field, plus
 * a static factory that returns sample entries. The constructor sets only the name. Pinyin and
 * letters stay null until their setters run, so code that sorts or groups by them must fill them
 * first.
 */
package com.example.mask_talk.bean;

import java.util.ArrayList;
import java.util.List;

public class CityListBean {
    public String name;
    public String pinyin; // 汉字转换成拼音
    public String letters; // 拼音首字母

    public CityListBean(String name) {
        this.name = name;
    }

    /**
     * Builds a new mutable list of fourteen entries: the same seven names added twice in the same
     * order. Every entry still has null pinyin and letters.
     */
    public static List<CityListBean> getText() {
        List<CityListBean> list = new ArrayList<>();
        list.add(new CityListBean("重庆"));
        list.add(new CityListBean("北京"));
        list.add(new CityListBean("成都"));
        list.add(new CityListBean("杭州"));
        list.add(new CityListBean("武汉"));
        list.add(new CityListBean("南充"));
        list.add(new CityListBean("广安"));

        list.add(new CityListBean("重庆"));
        list.add(new CityListBean("北京"));
        list.add(new CityListBean("成都"));
        list.add(new CityListBean("杭州"));
        list.add(new CityListBean("武汉"));
        list.add(new CityListBean("南充"));
        list.add(new CityListBean("广安"));
        return list;
    }


    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
