/*
 * Shows a two-column province and city picker in an alert dialog built from plain NumberPickers.
 * init must supply the context before show is called. show fills the left wheel with province
 * names, and showCities refills the right wheel whenever the province changes. The OK button
 * reports both wheel positions to the listener.
 */
package com.example.mask_talk.utils.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.example.mask_talk.bean.SiteBean;
import com.example.mask_talk.utils.citypickerview.lib.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * The province and city picker: two wheels in a dialog; the chosen positions go to the listener.
 */
public class CityPickerView {
    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    public AlertDialog show(List<SiteBean.Province> provinces, OnOptionsSelectListener listener) {
        NumberPicker provinceWheel = new NumberPicker(context);
        NumberPicker cityWheel = new NumberPicker(context);
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) names[i] = provinces.get(i).getName();
        provinceWheel.setMinValue(0);
        provinceWheel.setMaxValue(Math.max(0, names.length - 1));
        // An empty list leaves the one-row range without names, because a names array shorter than
        // the range is rejected.
        if (names.length > 0) provinceWheel.setDisplayedValues(names);
        showCities(cityWheel, provinces.isEmpty() ? null : provinces.get(0));
        // now is always a valid index here, because the wheel's range matches the list.
        provinceWheel.setOnValueChangedListener((picker, old, now) -> showCities(cityWheel, provinces.get(now)));
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return new AlertDialog.Builder(context).setView(wheels).setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (!provinces.isEmpty()) {
                        // The view and third column are passed as null and 0, as the picker has
                        // only two wheels.
                        listener.onOptionsSelect(null, provinceWheel.getValue(), cityWheel.getValue(), 0);
                    }
                }).show();
    }

    private static void showCities(NumberPicker wheel, SiteBean.Province province) {
        List<SiteBean.CityBean> cities = province == null ? null : province.getAppRegionList();
        int count = cities == null ? 0 : cities.size();
        // There is at least one entry, so a province with no cities gets a single blank row: 0
        // cities give [""] and max 0, while 3 cities give three names and max 2.
        String[] names = new String[Math.max(1, count)];
        names[0] = "";
        for (int i = 0; i < count; i++) names[i] = cities.get(i).getName();
        // Clearing the names before changing the range stops the old array from being checked
        // against the new range, which NumberPicker rejects when the array is shorter.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }
}
