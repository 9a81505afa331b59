// Stand-in for ImagePicker's MultiPickerBuilder (the options whose meaning no call shows keep the
// one-letter names the app's code calls). Picking opens no screen: it delivers the device's newest pictures (its media store)
// of the allowed MIME types, at most the max count, on the main looper; with none, nothing is
// delivered.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Set;

import com.ypx.imagepicker.data.OnImagePickCompleteListener;

public class MultiPickerBuilder {
    private final Set<MimeType> mimeTypes = EnumSet.allOf(MimeType.class);
    private int maxCount = 9;

    public MultiPickerBuilder(IPickerPresenter presenter) {
    }

    /**
     * The MIME types offered.
     */
    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.clear();
        mimeTypes.addAll(types);
        return this;
    }

    /**
     * MIME types not offered.
     */
    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        for (MimeType type : types) {
            mimeTypes.remove(type);
        }
        return this;
    }

    /**
     * The most items one pick returns.
     */
    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    // The members below set options of the picker screen (columns, previews, video lengths...);
    // the stand-in shows no picker screen, so they change nothing.

    public MultiPickerBuilder setColumnCount(int columnCount) {
        return this;
    }

    public MultiPickerBuilder c(int value) {
        return this;
    }

    public MultiPickerBuilder a(long value) {
        return this;
    }

    public MultiPickerBuilder b(long value) {
        return this;
    }

    public MultiPickerBuilder a(boolean value) {
        return this;
    }

    public MultiPickerBuilder b(boolean value) {
        return this;
    }

    public MultiPickerBuilder c(boolean value) {
        return this;
    }

    public MultiPickerBuilder d(boolean value) {
        return this;
    }

    public MultiPickerBuilder e(boolean value) {
        return this;
    }

    public MultiPickerBuilder f(boolean value) {
        return this;
    }

    public MultiPickerBuilder g(boolean value) {
        return this;
    }

    public MultiPickerBuilder h(boolean value) {
        return this;
    }

    /**
     * Picks: see the class comment.
     */
    public void pick(Activity activity, final OnImagePickCompleteListener listener) {
        ArrayList<ImageItem> items = ImagePicker.devicePictures(activity, mimeTypes);
        final ArrayList<ImageItem> picked = new ArrayList<>(items.subList(0, Math.min(maxCount, items.size())));
        if (picked.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onImagePickComplete(picked));
    }
}
