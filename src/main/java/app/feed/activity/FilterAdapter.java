package app.feed.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user types of the search filter, several of them selectable (selectedPositions).
 */
public class FilterAdapter extends BaseAdapter<String> {
    public List<Integer> selectedPositions = new ArrayList<>();

    /** The types of women: goddess (typeOneState) and real person certified (typeTwoState). */
    public static List<String> defaultTypes() {
        return Arrays.asList("女神", "真人认证");
    }

    /** The types of men: member (typeThreeState) and real person certified (typeTwoState). */
    public static List<String> sexOneTypes() {
        return Arrays.asList("会员", "真人认证");
    }

    public List<String> getSelectedTypes() {
        List<String> types = new ArrayList<>();
        for (int position : selectedPositions) types.add(data.get(position));
        return types;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_select_text;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, String bean) {
        TextView name = item.findViewById(R.id.tv_name);
        name.setText(bean);
        name.setTextColor(ContextCompat.getColor(context, selectedPositions.contains(holder.getAdapterPosition())
                ? R.color.colorAccent : R.color.colorNormalText));
    }
}
