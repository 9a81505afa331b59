/*
 * Tests the city picker: cities from the cached "site_list" preference, shown with letter headers
 * and the current name highlighted. The side bar jumps by letter, a search box in the list's first
 * row filters, and a tap posts one EventBus event and finishes. The cache is first filled the way
 * the start screen does it, through a real request to the backend, because the picker reads only
 * the cache. The user's province and city are saved before the screen is built.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.bean.SiteBean;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.netUtls.Api;
import com.example.mask_talk.netUtls.HttpManager;
import com.example.mask_talk.netUtls.MyObserver;
import com.example.mask_talk.ui.main.CityAactivity;
import com.example.mask_talk.ui.main.adapter.CityAdapter;
import com.example.mask_talk.utils.pinyin.SideBar;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Switching the city: the lettered list, the side bar, the search, the choice. */
public class CityPickerTest extends AppTestCase {
    @Test
    public void cityIsChosenFromTheLetteredList() throws Exception {
        // The region list as the start screen caches it.
        HttpManager.getInstance().post(Api.getAllRegionList, new HashMap<>(), new MyObserver(RuntimeEnvironment.getApplication()) {
            @Override
            public void success(String response) {
                UserManager.INSTANCE.put("site_list", new Gson().toJson(new Gson().fromJson(response, SiteBean.class).getData()));
            }
        });
        // The key reads as empty until success stores the list, so a non-empty value means the
        // request answered.
        waitUntil(() -> !UserManager.INSTANCE.getString("site_list").isEmpty());
        UserInfoBean user = UserManager.INSTANCE.getUserInfo();
        user.setProvinceId(2);
        user.setCityId(201);
        UserManager.INSTANCE.saveUserInfo(user);

        CityAactivity activity = Robolectric.buildActivity(CityAactivity.class, new Intent().putExtra("currentName", "重庆"))
                .setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView_citylist);
        CityAdapter adapter = (CityAdapter) list.getAdapter();
        // Cities follow their pinyin initials B, C, C, D, G, M, S, and 重庆 at data index 2 gets the
        // header letter C.
        assertEquals("[北京, 成都, 重庆, 东莞, 广州, 绵阳, 深圳]", names(adapter));
        assertEquals("C", adapter.getCityData().get(2).getLetters());
        ShadowLooper.idleMainLooper();
        // Adapter position 3 is 重庆 though its data index is 2. Adapter position 0 holds the search
        // row, so every city sits one position later.
        TextView chongqing = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_city_name);
        // 重庆 matches the currentName extra, so it is drawn in colorAccent.
        assertEquals(activity.getColor(R.color.colorAccent), chongqing.getCurrentTextColor());

        list.getLayoutParams().height = 200; // short enough for the letter D to reach the top
        list.requestLayout();
        SideBar bar = activity.findViewById(R.id.sidebar_citylist);
        // 3.5 slots down is the middle of letter index 3, D. The first D city, 东莞, is data index 3
        // and adapter position 4, which must scroll to the top.
        float y = bar.getHeight() * 3.5f / SideBar.LETTERS.length;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        EditText search = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_search);
        search.setText("州");
        assertEquals("[广州]", names(adapter));
        // Clearing the search restores all seven cities.
        search.setText("");
        assertEquals(7, adapter.getCityData().size());
        // Filtered again so that adapter position 1 is 广州 when tapped.
        search.setText("州");

        tapRow(list, 1);
        // The single event carries 广州's id 301 and its name.
        assertEquals(10006, events.get(0).getCode());
        assertEquals(301, events.get(0).getArg1());
        assertEquals("广州", events.get(0).getMessage());
        assertTrue(activity.isFinishing());
    }

    /**
     * Lists the adapter's current data, filtered or not, in display order.
     */
    private static String names(CityAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (SiteBean.CityBean city : adapter.getCityData()) names.add(city.getName());
        return names.toString();
    }
}
