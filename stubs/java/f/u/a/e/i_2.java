// Stand-in for ImagePicker's pick-complete listener (the app's code names it f.u.a.e.i_2, with
// its one method a): gets the picked items.
package f.u.a.e;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface i_2 {
    void a(ArrayList<ImageItem> items);
}
