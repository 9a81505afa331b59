/*
 * Drives the user list and the search screens under Robolectric against the test server's two
 * seeded women, 小雨 and 晓晓. The start screen hands a trimmed keyword to SearchActivity, whose list
 * reloads by keyword, through the city dialog and through the filter popup. The home
 * SearchListFragment is checked inside a bare FragmentActivity. Location lives in MyApplication's
 * static fields, so tests set them before building a screen and forgetLocation resets them after
 * each test. names and distance read rows back from the adapter data and from the bound views.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.bean.MainUserBean;
import com.example.mask_talk.bean.SiteBean;
import com.example.mask_talk.ui.main.SearchActivity;
import com.example.mask_talk.ui.main.SearchStartActivity;
import com.example.mask_talk.ui.main.fragment.SearchListFragment;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.utils.user.UserManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home user list, searching users (women here: 小雨 lives in 绵阳, 晓晓 in 成都 and is the one located here). */
public class SearchTest extends AppTestCase {
    /**
     * Resets to empty strings and -1, the values these tests use for no fix, so a location set in
     * one test never reaches the next.
     */
    @After
    public void forgetLocation() {
        MyApplication.cityName = "";
        MyApplication.address = "";
        MyApplication.latitude = -1;
        MyApplication.longitude = -1;
    }

    @Test
    public void searchFromTheStartScreenThenByCity() throws Exception {
        UserManager.INSTANCE.put("site_list", server.seed.get("regions").toString());
        // A fix in 成都, where 晓晓 lives, makes her the nearest user and the located city the first
        // province row.
        MyApplication.cityName = "成都市";
        MyApplication.address = "四川省";
        MyApplication.latitude = 30.67;
        MyApplication.longitude = 104.07;
        SearchStartActivity start = Robolectric.buildActivity(SearchStartActivity.class,
                new Intent().putExtra("nowSex", 2).putExtra("isNearby", 1)).setup().get();
        EditText field = start.findViewById(R.id.et_search);
        assertEquals("请输入女士昵称/职业进行搜索", field.getHint().toString());
        field.setText("  ");
        // The button and the IME search action are each tried with spaces only. Both show 请输入内容,
        // hence two toasts, and the screen stays open.
        start.findViewById(R.id.tv_search).performClick();
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        // The spaces are trimmed, so the condition extra below is just 教.
        field.setText(" 教 ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(start).getNextStartedActivity();
        // Joins the three extras into one string so a single assert checks them all.
        assertEquals("教 2 1", next.getStringExtra("condition") + " " + next.getIntExtra("nowSex", 0) + " " + next.getIntExtra("isNearby", 0));
        assertTrue(start.isFinishing());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().visible().get();
        RecyclerView list = search.findViewById(R.id.rv_list);
        waitUntil(() -> names(list).equals("[晓晓]"));
        EditText again = search.findViewById(R.id.et_search);
        again.setText("");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> names(list).equals("[晓晓, 小雨]")); // nearest first

        TextView site = search.findViewById(R.id.tv_site_main);
        // The dialogs' content views exist before they are shown, so their lists are fetched once
        // and reused for each opening.
        RecyclerView provinces = search.getCityDialog().getContentView().findViewById(R.id.recy_provider);
        RecyclerView cities = search.getCityDialog().getContentView().findViewById(R.id.recy_city);
        search.findViewById(R.id.ll_site).performClick();
        tapRow(provinces, 0); // the located city, 成都
        waitUntil(() -> names(list).equals("[晓晓]"));
        // A chosen city turns the site label white_20; 全国 returns it to text_content_45, as
        // checked at the end.
        assertEquals(search.getColor(R.color.white_20), site.getCurrentTextColor());
        search.findViewById(R.id.ll_site).performClick();
        // Row 4 is 广东. Its city list starts with a 全广东 entry, so city row 1 is 广州, where neither
        // woman lives, and the list empties.
        tapRow(provinces, 4);
        List<String> names = new ArrayList<>();
        for (SiteBean.CityBean city : ((app.feed.activity.CityAdapter) cities.getAdapter()).getData()) names.add(city.getName());
        assertEquals("[全广东, 广州, 深圳, 东莞]", names.toString());
        tapRow(cities, 1);
        waitUntil(() -> names(list).equals("[]"));
        search.findViewById(R.id.ll_site).performClick();
        tapRow(provinces, 0); // the located city again, whatever province came before
        waitUntil(() -> names(list).equals("[晓晓]"));
        search.findViewById(R.id.ll_site).performClick();
        tapRow(provinces, 1); // 全国
        waitUntil(() -> names(list).equals("[晓晓, 小雨]"));
        assertEquals(search.getColor(R.color.text_content_45), site.getCurrentTextColor());
        // Picking a row also closes the dialog.
        assertFalse(search.getCityDialog().isShowing());
    }

    /**
     * Minimum 23 above maximum 20 is refused with a toast; the maximum is cleared and the popup
     * stays open. A single bound is sent with null on the open side, such as between-null or
     * null-between. Reset plus the 真人认证 row clears the range and sets the three type states to 1,
     * 2 and 1.
     */
    @Test
    public void filterRefusesAMinimumAboveTheMaximumAndEncodesTheAgeRange() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("nowSex", 2).putExtra("condition", "")).setup().visible().get();
        SearchListFragment fragment = (SearchListFragment) search.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = search.findViewById(R.id.rv_list);
        View popup = search.getFilterDialog().getContentView();
        EditText min = popup.findViewById(R.id.et_num_min);
        EditText max = popup.findViewById(R.id.et_num_max);
        TextView filter = search.findViewById(R.id.tv_filter_main);

        search.findViewById(R.id.ll_filter).performClick();
        min.setText("23");
        max.setText("20");
        popup.findViewById(R.id.tv_filter_ok_main).performClick();
        assertEquals("最小年龄不能大于最高年龄", ShadowToast.getTextOfLatestToast());
        // Only the refused maximum is cleared.
        assertEquals("", max.getText().toString());
        assertTrue(search.getFilterDialog().isShowing());
        String between = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2003); // 晓晓 is younger, 小雨 older
        min.setText(between);
        popup.findViewById(R.id.tv_filter_ok_main).performClick();
        assertEquals(between + "-null", fragment.getAgeRange());
        waitUntil(() -> names(list).equals("[小雨]"));
        assertEquals(search.getColor(R.color.white_20), filter.getCurrentTextColor());

        search.findViewById(R.id.ll_filter).performClick();
        // Reopening the popup keeps the last applied minimum in its field.
        assertEquals(between, min.getText().toString());
        min.setText("");
        max.setText(between);
        popup.findViewById(R.id.tv_filter_ok_main).performClick();
        assertEquals("null-" + between, fragment.getAgeRange());
        waitUntil(() -> names(list).equals("[晓晓]"));

        search.findViewById(R.id.ll_filter).performClick();
        popup.findViewById(R.id.tv_main_filter_reset).performClick();
        tapRow(popup.findViewById(R.id.recy_filter_main_type), 1); // 真人认证
        popup.findViewById(R.id.tv_filter_ok_main).performClick();
        assertEquals("", fragment.getAgeRange());
        assertEquals("1 2 1", fragment.getTypeOneState() + " " + fragment.getTypeTwoState() + " " + fragment.getTypeThreeState());
        waitUntil(() -> names(list).equals("[小雨]"));
    }

    /**
     * Without a location the list starts as [小雨, 晓晓]. Type row 0, 女神, keeps only 小雨.
     */
    @Test
    public void goddessFilterKeepsTheGoddesses() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("nowSex", 2).putExtra("condition", "")).setup().visible().get();
        RecyclerView list = search.findViewById(R.id.rv_list);
        View popup = search.getFilterDialog().getContentView();
        waitUntil(() -> names(list).equals("[小雨, 晓晓]"));
        search.findViewById(R.id.ll_filter).performClick();
        tapRow(popup.findViewById(R.id.recy_filter_main_type), 0); // 女神
        popup.findViewById(R.id.tv_filter_ok_main).performClick();
        waitUntil(() -> names(list).equals("[小雨]"));
    }

    /**
     * Added to a plain FragmentActivity, the fragment lists both women by itself, each row showing
     * age, career and city. EventMessage 10006 with city id 401 and name 成都 narrows the list to
     * 晓晓, and tapping her row opens MineMainActivity for user 3.
     */
    @Test
    public void homeListShowsTheOppositeSexAppliesTheChosenCityAndOpensAProfile() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // commitNow attaches the fragment synchronously, so its rv_list can be found on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_list);
        waitUntil(() -> names(list).equals("[小雨, 晓晓]"));
        layOut(list);
        // Row 1 is 晓晓. The row counts age as this year minus her birth year, 2004, without
        // checking month or day.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 2004) + "岁 · 教师 · 成都", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content)).getText().toString());
        EventBus.getDefault().post(new EventMessage(10006, "401", "成都"));
        waitUntil(() -> names(list).equals("[晓晓]"));
        tapRow(list, 0);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(MineMainActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(3, profile.getIntExtra("userId", 0));
    }

    /**
     * User 3 saved with lat and lon -1 shows 0.00km instead of a distance to that point. 小雨 shows
     * 1341.78km from the viewer in 深圳.
     */
    @Test
    public void homeListMeasuresNoDistanceToAUserSavedWithoutALocation() throws Exception {
        MyApplication.latitude = 22.54; // the viewer in 深圳
        MyApplication.longitude = 114.06;
        server.user("3").addProperty("lat", -1); // as the profile form saves her with the location denied
        server.user("3").addProperty("lon", -1);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SearchListFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_list);
        waitUntil(() -> names(list).equals("[小雨, 晓晓]"));
        layOut(list);
        assertEquals("1341.78km 0.00km", distance(list, 0) + " " + distance(list, 1));
    }

    /**
     * tv_time holds each row's distance text.
     */
    private static String distance(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_time)).getText().toString();
    }

    /**
     * Nicknames from the adapter data in list order, in a List's toString form such as [晓晓, 小雨],
     * so waits compare one string.
     */
    private static String names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (MainUserBean.DataBean user : ((SearchListFragment.UserAdapter) list.getAdapter()).getData()) names.add(user.getNickname());
        return names.toString();
    }
}
