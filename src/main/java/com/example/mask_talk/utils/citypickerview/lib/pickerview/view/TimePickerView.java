/*
 * Wraps a DatePickerDialog. The constructor applies the limits, title and button colours, show
 * opens the dialog, and the picked day is turned into a Date for the listener.
 */
package com.example.mask_talk.utils.citypickerview.lib.pickerview.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A date picker in a dialog (Android's own); the chosen date goes to the listener.
 */
public class TimePickerView {
    private final DatePickerDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title, int titleColor,
                          int submitColor, int cancelColor, Calendar start, Calendar end, Calendar date) {
        Calendar initial = date != null ? date : Calendar.getInstance();
        dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            // The chosen Date keeps the current time of day, since only year, month and day are
            // overwritten. The month is zero-based on both sides, so it passes through unchanged.
            Calendar chosen = Calendar.getInstance();
            chosen.set(year, month, day);
            listener.onTimeSelect(chosen.getTime(), view);
        }, initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        if (start != null) dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        if (end != null) dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        if (title != null) {
            SpannableString text = new SpannableString(title);
            // A colour of 0 keeps the theme's title colour.
            if (titleColor != 0) text.setSpan(new ForegroundColorSpan(titleColor), 0, title.length(), 0);
            dialog.setTitle(text);
        }
        // The dialog's buttons exist only once it is shown, so their colours are set in the show
        // listener.
        dialog.setOnShowListener(d -> {
            if (submitColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor);
            if (cancelColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor);
        });
    }

    public void show() {
        dialog.show();
    }
}
