// Stand-in for ImagePicker's ImagePicker: picking from the device's album (Android's media store)
// and taking a photo. Picking opens no screen of its own; the stand-in's device has no camera: a
// caller (e.g. a test) sets the camera's next photo with setCameraPhoto.
package com.ypx.imagepicker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.util.ArrayList;
import java.util.Set;

import com.ypx.imagepicker.data.MediaItemsDataSource;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

public class ImagePicker {
    private static ImageItem cameraPhoto;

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
    public static void provideMediaItems(Activity activity, final ImageSet imageSet, Set<MimeType> mimeTypes, int preloadSize,
                                         final MediaItemsDataSource.MediaItemPreloadProvider preloadListener,
                                         final MediaItemsDataSource.MediaItemProvider loadListener) {
        final ArrayList<ImageItem> items = devicePictures(activity, mimeTypes);
        final ArrayList<ImageItem> preload = new ArrayList<>(items.subList(0, Math.min(preloadSize, items.size())));
        new Handler(Looper.getMainLooper()).post(() -> {
            preloadListener.providerMediaItems(preload);
            loadListener.providerMediaItems(items, imageSet);
        });
    }

    /**
     * The device's pictures (Android's media store), newest first, whose MIME type is one of the
     * given.
     */
    public static ArrayList<ImageItem> devicePictures(Context context, Set<MimeType> mimeTypes) {
        ArrayList<ImageItem> result = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE};
        try (Cursor cursor = context.getContentResolver().query(images, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (!mimeTypes.contains(MimeType.of(cursor.getString(2)))) continue;
                result.add(new ImageItem(cursor.getString(1), ContentUris.withAppendedId(images, cursor.getLong(0)), cursor.getString(2)));
            }
        }
        return result;
    }
}
