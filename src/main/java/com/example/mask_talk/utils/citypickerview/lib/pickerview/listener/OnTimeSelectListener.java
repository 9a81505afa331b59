package com.example.mask_talk.utils.citypickerview.lib.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Gets the date chosen in a TimePickerView.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
