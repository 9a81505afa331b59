/*
 * Collects a date picker's settings through chained setters and hands them all to a new
 * TimePickerView in build. Nothing is checked here, and each build call makes a separate dialog.
 */
package com.example.mask_talk.utils.citypickerview.lib.pickerview.builder;

import android.content.Context;

import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnTimeSelectListener;
import com.example.mask_talk.utils.citypickerview.lib.pickerview.view.TimePickerView;

import java.util.Calendar;

/**
 * Sets up a date picker: its title and colours, the dates it allows and the one it opens on.
 */
public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener listener;
    String title;
    /**
     * Colours stay 0 unless set, and TimePickerView leaves a colour of 0 untouched, so the dialog
     * keeps its default.
     */
    int titleColor;
    int submitColor;
    int cancelColor;
    /**
     * Left null, start and end put no limit on the dates, and a null date opens the picker on
     * today.
     */
    Calendar start;
    Calendar end;
    Calendar date;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        titleColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public TimePickerBuilder setRangeDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /** The wheel's line spacing; Android's date picker keeps its own. */
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        // Only returns the builder, so the call can stay in a chain.
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, title, titleColor, submitColor, cancelColor, start, end, date);
    }
}
