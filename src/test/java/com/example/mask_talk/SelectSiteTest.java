/*
 * Drives SelectSiteActiviity, the map place picker, under Robolectric. It opens around the city
 * from the cityName extra, recentres on MyApplication's fix, searches a keyword within the chosen
 * city, and returns the tapped place as the poi extra with RESULT_OK. Row 0 of the first list
 * holds an empty title, and the places follow from row 1.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.ui.act.SelectSiteActiviity;
import com.example.mask_talk.ui.act.adapter.SelectSiteAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Picking an activity's address on the map. */
public class SelectSiteTest extends AppTestCase {
    @Test
    public void placesAreFoundAroundACityByKeywordAndAroundMeAndOneIsReturned() throws Exception {
        MyApplication.cityName = "深圳市";
        MyApplication.latitude = 22.5405;
        MyApplication.longitude = 113.9530;
        Intent intent = new Intent().putExtra("cityName", "广州市");
        SelectSiteActiviity activity = Robolectric.buildActivity(SelectSiteActiviity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recy_site);
        SelectSiteAdapter adapter = (SelectSiteAdapter) list.getAdapter();
        // Five rows around 广州市: row 0 with an empty title, then places in that city.
        waitUntil(() -> adapter.getItemCount() == 5);
        assertEquals("", adapter.getData().get(0).getTitle());
        assertEquals("广州市", adapter.getData().get(1).getCityName());

        // Recentring uses the fix set above, 22.5405 and 113.9530 in 深圳市, and gives six rows.
        activity.findViewById(R.id.iv_move_center).performClick();
        waitUntil(() -> adapter.getItemCount() == 6 && "深圳市".equals(adapter.getData().get(1).getCityName()));

        EditText keywords = activity.findViewById(R.id.et_keywords);
        keywords.setText("公园");
        // The search runs on the Enter key's ACTION_UP event.
        keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> adapter.getItemCount() == 3);
        assertEquals("深圳湾公园", adapter.getData().get(1).getTitle());

        keywords.setText("");
        keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // An empty keyword is refused with a toast, and the three earlier results stay in place.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(3, adapter.getItemCount());

        // Tapping row 2 selects 莲花山公园, and the right title button returns it.
        tapRow(list, 2);
        activity.tv_Right.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PoiItem poi = shadowOf(activity).getResultIntent().getParcelableExtra("poi");
        assertEquals("莲花山公园", poi.getTitle());
    }

    /**
     * With 广州市 chosen, 步行街 gives only row 0 plus 北京路步行街, so places in other cities are left out.
     */
    @Test
    public void aKeywordFindsPlacesOfTheChosenCityOnly() throws Exception {
        Intent intent = new Intent().putExtra("cityName", "广州市");
        SelectSiteActiviity activity = Robolectric.buildActivity(SelectSiteActiviity.class, intent).setup().get();
        SelectSiteAdapter adapter = (SelectSiteAdapter) ((RecyclerView) activity.findViewById(R.id.recy_site)).getAdapter();
        waitUntil(() -> adapter.getItemCount() == 5);
        EditText keywords = activity.findViewById(R.id.et_keywords);
        keywords.setText("步行街");
        keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.getItemCount());
        assertEquals("北京路步行街", adapter.getData().get(1).getTitle());
    }
}
