package com.example.mask_talk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as text, and the constellation of a birthday.
 */
public final class DateFormatter {
    private static final int[] CONSTELLATION_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    private DateFormatter() {
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    /** The time of the text in that pattern; 0 when it can't be read. */
    public static long parseToMillis(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The constellation of a birthday (month 1 to 12), e.g. 3-21 is 白羊座 and 3-20 双鱼座. */
    public static String getConstellation(int month, int day) {
        return day < CONSTELLATION_START[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    /** Whether this year's birthday is still to come on that day, so an age in whole years is one less. */
    public static boolean isBirthdayToCome(Calendar birthday, Calendar now) {
        return now.get(Calendar.MONTH) * 100 + now.get(Calendar.DATE)
                < birthday.get(Calendar.MONTH) * 100 + birthday.get(Calendar.DATE);
    }
}
