/*
 * Lists cities and colours the one whose id equals selectedId with the accent colour, all others
 * with the normal text colour.
 */
package app.feed.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.mask_talk.R;
import com.example.mask_talk.base.BaseAdapter;
import com.example.mask_talk.base.BaseViewHolder;
import com.example.mask_talk.bean.SiteBean;

/**
 * The cities of the province chosen in a site popup.
 */
public class CityAdapter extends BaseAdapter<SiteBean.CityBean> {
    /**
     * Null until setSelectedId is called, and while null no city is coloured. The setter does not
     * refresh rows, so the caller must rebind them.
     */
    private Integer selectedId;

    /** Highlights the city with that id. */
    public void setSelectedId(int id) {
        selectedId = id;
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_select_text;
    }

    @Override
    public void convert(BaseViewHolder holder, View item, SiteBean.CityBean bean) {
        TextView name = item.findViewById(R.id.tv_name);
        name.setText(bean.getName());
        name.setTextColor(ContextCompat.getColor(context, selectedId != null && bean.getId() == selectedId
                ? R.color.colorAccent : R.color.colorNormalText));
    }
}
