package com.example.mask_talk.ui.act.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search box whose left icon and hint sit in the middle while it is empty and unfocused, and
 * move to the start once it is focused or holds text.
 */
public class IconCenterEditText extends AppCompatEditText {

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (!hasFocus() && length() == 0 && icon != null) {
            float width = icon.getIntrinsicWidth() + getCompoundDrawablePadding()
                    + getPaint().measureText(String.valueOf(getHint()));
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
