package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.BaseBean;
import com.example.mask_talk.netUtls.HttpManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Image files: their EXIF rotation, and uploading them to the backend.
 */
public class ImageSaver {
    public ImageSaver(Activity activity) {
    }

    /** The clockwise rotation that the file's EXIF orientation asks for: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Posts the file to the backend and returns the URL it is served at, or null when the upload
     * fails. It blocks: call it off the main thread.
     */
    public String upload(String path, Context context) {
        File file = new File(path);
        Request request = new Request.Builder().url(Api.BASE_URL + Api.upload + "?name=" + file.getName())
                .post(RequestBody.create(MediaType.get("application/octet-stream"), file)).build();
        try (Response response = HttpManager.getInstance().getClient().newCall(request).execute()) {
            BaseBean<String> bean = new Gson().fromJson(response.body().string(), new TypeToken<BaseBean<String>>() { }.getType());
            return bean.getCode() == 0 ? bean.getData() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
