// Stand-in for ImagePicker's ImagePicker: picking from the device's album and taking a photo.
// The stand-in's device has no real album or camera: a caller (e.g. a test) sets the device's
// pictures with setDevicePictures and the camera's next photo with setCameraPhoto.
package com.ypx.imagepicker;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import f.u.a.e.c_2;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

public class ImagePicker {
    private static final List<ImageItem> devicePictures = new ArrayList<>();
    private static ImageItem cameraPhoto;

    /**
     * The device's pictures, newest first. Each item's MIME type (e.g. "image/jpeg") decides
     * which pickers offer it.
     */
    public static void setDevicePictures(List<ImageItem> pictures) {
        devicePictures.clear();
        devicePictures.addAll(pictures);
    }

    /**
     * The photo the camera takes next (once).
     */
    public static void setCameraPhoto(ImageItem photo) {
        cameraPhoto = photo;
    }

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /**
     * Delivers the camera's next photo on the main looper; without one (the user took none),
     * nothing is delivered.
     */
    public static void takePhoto(Activity activity, String imageName, boolean isCopyInDCIM, final OnImagePickCompleteListener listener) {
        if (cameraPhoto == null) {
            return;
        }
        final ArrayList<ImageItem> photo = new ArrayList<>();
        photo.add(cameraPhoto);
        cameraPhoto = null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onImagePickComplete(photo));
    }

    /**
     * Loads the items of an album (the device's pictures of the given MIME types) on the main
     * looper: first the first preloadSize of them to preloadListener, then all to loadListener.
     */
    public static void a(Activity activity, final ImageSet imageSet, Set<MimeType> mimeTypes, int preloadSize,
                         final c_2.d_2 preloadListener, final c_2.e_2 loadListener) {
        final ArrayList<ImageItem> items = devicePictures(mimeTypes);
        final ArrayList<ImageItem> preload = new ArrayList<>(items.subList(0, Math.min(preloadSize, items.size())));
        new Handler(Looper.getMainLooper()).post(() -> {
            preloadListener.a(preload);
            loadListener.a(items, imageSet);
        });
    }

    /**
     * The device's pictures whose MIME type is one of the given.
     */
    public static ArrayList<ImageItem> devicePictures(Set<MimeType> mimeTypes) {
        ArrayList<ImageItem> result = new ArrayList<>();
        for (ImageItem item : devicePictures) {
            if (mimeTypes.contains(MimeType.of(item.getMimeType()))) {
                result.add(item);
            }
        }
        return result;
    }
}
