// Stand-in for ImagePicker's media-loading listeners (the app's code names them f.u.a.e.c_2.d_2
// and c_2.e_2, each with one method a): d_2 gets the first items loaded, e_2 all items of the set.
package f.u.a.e;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.ImageSet;

import java.util.ArrayList;

public interface c_2 {

    interface d_2 {
        void a(ArrayList<ImageItem> items);
    }

    interface e_2 {
        void a(ArrayList<ImageItem> items, ImageSet imageSet);
    }
}
