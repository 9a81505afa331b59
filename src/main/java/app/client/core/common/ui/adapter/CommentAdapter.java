/*
 * Holds the fixed tag list as its rows and tracks picks as row positions in selected. convert
 * highlights a row when its position is picked, and the getters turn the positions into tag texts
 * or into type ids.
 */
package app.client.core.common.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The evaluation tags to pick from; the picked positions are in getSelected(). A tag's type is its
 * position + 1.
 */
public class CommentAdapter extends BaseAdapter<String> {
    public static final List<String> TAGS = Arrays.asList("颜值高", "身材好", "有礼貌", "幽默风趣", "出手大方", "守时");
    private final List<Integer> selected = new ArrayList<>();

    public CommentAdapter() {
        data.addAll(TAGS);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_tag;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, String bean) {
        TextView name = item.findViewById(R.id.tv_name);
        name.setText(bean);
        // indexOf finds the row by its text, which gives the right position because the tags are
        // distinct.
        name.setSelected(selected.contains(data.indexOf(bean)));
    }

    public List<Integer> getSelected() {
        // The live list is returned, so picks made through it are what convert and the other
        // getters read.
        return selected;
    }

    public List<String> getSelectedItems() {
        List<String> items = new ArrayList<>();
        for (int position : selected) items.add(data.get(position));
        return items;
    }

    /** The picked tags' types, in order, joined by commas. */
    public String getSelectedIds() {
        List<Integer> positions = new ArrayList<>(selected);
        Collections.sort(positions);
        StringBuilder ids = new StringBuilder();
        // E.g. picks 3 then 0 are sorted to 0, 3 and give "1,4"; with no picks nothing is
        // appended.
        for (int position : positions) ids.append(ids.length() == 0 ? "" : ",").append(position + 1);
        return ids.toString();
    }
}
