/*
 * One shared comparator. getLetters must be non-null on both cities, while a null pinyin counts as
 * empty.
 */
package com.example.mask_talk.utils.pinyin;

import com.example.mask_talk.bean.SiteBean;

import java.util.Comparator;

/**
 * Orders cities by section letter, "#" after A-Z, then by pinyin.
 */
public final class PinyinComparator implements Comparator<SiteBean.CityBean> {
    private static final PinyinComparator INSTANCE = new PinyinComparator();

    public static PinyinComparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(SiteBean.CityBean a, SiteBean.CityBean b) {
        if (!a.getLetters().equals(b.getLetters())) {
            // "#" against "B" gives 1, so "#" sorts last even though its character code comes
            // before the letters.
            if (a.getLetters().equals("#")) return 1;
            if (b.getLetters().equals("#")) return -1;
            return a.getLetters().compareTo(b.getLetters());
        }
        String pa = a.getPinyin() == null ? "" : a.getPinyin();
        String pb = b.getPinyin() == null ? "" : b.getPinyin();
        // Two "#" cities also reach here and sort by pinyin.
        return pa.compareTo(pb);
    }
}
