// Stand-in for ImagePicker's ImageItem: one picture (or video) of the device: its file path,
// content URI and MIME type.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private String path;
    private String uriPath;
    private String mimeType;

    public ImageItem() {
    }

    public ImageItem(String path, Uri uri, String mimeType) {
        this.path = path;
        this.uriPath = uri == null ? null : uri.toString();
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uriPath == null ? null : Uri.parse(uriPath);
    }

    public void setUri(Uri uri) {
        this.uriPath = uri == null ? null : uri.toString();
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
