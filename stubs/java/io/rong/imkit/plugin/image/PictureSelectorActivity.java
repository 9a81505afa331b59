// Stand-in for RongCloud IMKit's PictureSelectorActivity: lists the device's pictures (Android's
// media store, read as the ImagePicker stand-in reads them) to tick; "发送" returns RESULT_OK with the
// ticked pictures as an ArrayList<ImageItem> under "images", where the app's album plugin reads them.
package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<ImageItem> pictures = ImagePicker.devicePictures(this, MimeType.ofAll());
        List<String> names = new ArrayList<>();
        for (ImageItem picture : pictures) {
            names.add(new File(picture.getPath()).getName());
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Rows show only each picture's file name, where IMKit's selector shows a grid of
        // thumbnails.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> {
            ArrayList<ImageItem> picked = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < pictures.size(); i++) {
                if (checked.get(i)) {
                    picked.add(pictures.get(i));
                }
            }
            setResult(RESULT_OK, new Intent().putExtra("images", picked));
            finish();
        });
        root.addView(send);
        setContentView(root);
    }
}
