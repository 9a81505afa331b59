// Stand-in for ImagePicker's MediaItemsDataSource listeners: MediaItemPreloadProvider gets the first
// items loaded, MediaItemProvider all items of the set.
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;

import java.util.ArrayList;

public interface MediaItemsDataSource {

    interface MediaItemPreloadProvider {
        void providerMediaItems(ArrayList<ImageItem> items);
    }

    interface MediaItemProvider {
        void providerMediaItems(ArrayList<ImageItem> items, ImageSet imageSet);
    }
}
