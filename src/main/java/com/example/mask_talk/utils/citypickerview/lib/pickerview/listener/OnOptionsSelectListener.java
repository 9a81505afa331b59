package com.example.mask_talk.utils.citypickerview.lib.pickerview.listener;

import android.view.View;

/**
 * Gets the positions chosen in an options picker (first, second, third column).
 */
public interface OnOptionsSelectListener {
    boolean onOptionsSelect(View v, int options1, int options2, int options3);
}
