/*
 * Checks the selector adapters on their own. Each is put in a RecyclerView with a
 * LinearLayoutManager inside a bare Activity, laid out, and driven by clicks on each row's
 * tv_name. MultiSelectAdapter joins picks with / in pick order and refuses picks past its limit.
 * SingleSelectAdapter highlights one row, starting with row 0, and MemberSetMealAdapter shows
 * prices and marks the selected plan. Colours are compared as the resolved colorAccent,
 * colorNormalText and white ints.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.selector.MemberSetMealAdapter;
import app.ui.selector.MultiSelectAdapter;
import app.ui.selector.SingleSelectAdapter;

import com.example.mask_talk.bean.MemberSetMealBean;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The selectors' rules: limits, pick order, the one highlighted row. */
public class SelectorAdaptersTest extends AppTestCase {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the list as the activity's content, replacing any earlier one, and lays it out so that
     * holders exist for the visible rows.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layOut(list);
        return list;
    }

    private static TextView name(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name);
    }

    /**
     * With a limit of 2, tapping c then a gives c/a, and b is refused with 最多选择2项. Tapping c again
     * unpicks it, leaving a and restoring c's colorNormalText; d then gives a/d in colorAccent.
     */
    @Test
    public void multiSelectKeepsPickOrderUpToItsLimit() {
        MultiSelectAdapter adapter = new MultiSelectAdapter();
        adapter.getData().addAll(Arrays.asList("a", "b", "c", "d"));
        adapter.setMaxSelect(2);
        RecyclerView list = show(adapter);

        name(list, 2).performClick();
        name(list, 0).performClick();
        assertEquals("c/a", adapter.getSelectedText());
        name(list, 1).performClick();
        assertEquals("最多选择2项", ShadowToast.getTextOfLatestToast());
        assertEquals("c/a", adapter.getSelectedText());

        name(list, 2).performClick();
        assertEquals("a", adapter.getSelectedText());
        assertEquals(ContextCompat.getColor(activity, R.color.colorNormalText), name(list, 2).getCurrentTextColor());
        name(list, 3).performClick();
        assertEquals("a/d", adapter.getSelectedText());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), name(list, 3).getCurrentTextColor());
    }

    /**
     * Scrolling 5000 px down over 100 rows rebinds recycled holders, and none may show row 0's
     * accent. Scrolling back shows row 0 still picked, so the highlight follows the row, not the
     * recycled view.
     */
    @Test
    public void multiSelectRowsShowTheirOwnPickAfterScrolling() {
        MultiSelectAdapter adapter = new MultiSelectAdapter();
        for (int i = 0; i < 100; i++) adapter.getData().add("item " + i);
        RecyclerView list = show(adapter);
        int accent = ContextCompat.getColor(activity, R.color.colorAccent);
        name(list, 0).performClick();

        list.scrollBy(0, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotEquals(accent, ((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getCurrentTextColor());
        }
        list.scrollBy(0, -5000);
        assertEquals(accent, name(list, 0).getCurrentTextColor());
    }

    @Test
    public void singleSelectHighlightsOnlyTheTappedRow() {
        SingleSelectAdapter adapter = new SingleSelectAdapter(Arrays.asList("x", "y", "z"));
        RecyclerView list = show(adapter);
        int accent = ContextCompat.getColor(activity, R.color.colorAccent);
        assertEquals(3, list.getAdapter().getItemCount());
        // Before any tap, row 0 is already highlighted.
        assertEquals(accent, name(list, 0).getCurrentTextColor());

        name(list, 2).performClick();
        // Lays out again so the rebound rows show the new highlight.
        layOut(list);
        assertEquals(2, adapter.getSelectedIndex());
        assertEquals("z", name(list, 2).getText().toString());
        assertEquals(accent, name(list, 2).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorNormalText), name(list, 0).getCurrentTextColor());
    }

    /**
     * Two plans parsed from JSON, with the second selected. The original price gets a 钻石 suffix,
     * the buy price is shown as is, only row 1's ll_main is selected, and its name turns white.
     */
    @Test
    public void setMealShowsPricesAndMarksTheSelectedOne() {
        MemberSetMealAdapter adapter = new MemberSetMealAdapter();
        adapter.getData().addAll(new Gson().fromJson("{data:[{name:'月卡',originalPrice:100,buyPrice:80},"
                + "{name:'年卡',originalPrice:900,buyPrice:600}]}", MemberSetMealBean.class).getData());
        adapter.setSelectedIndex(1);
        RecyclerView list = show(adapter);

        TextView oldNum = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_old_num);
        TextView newNum = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_new_num);
        assertEquals("100钻石", oldNum.getText().toString());
        assertEquals("600", newNum.getText().toString());
        assertEquals(false, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main).isSelected());
        assertEquals(true, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_main).isSelected());
        assertEquals(ContextCompat.getColor(activity, R.color.white), name(list, 1).getCurrentTextColor());
    }
}
