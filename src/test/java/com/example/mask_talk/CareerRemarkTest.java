/*
 * Drives two screens against the test backend: the career picker and the remark editor. In the
 * career picker a first-level tap refills the second list, and a second-level tap posts one
 * EventBus event and finishes. The remark editor refuses a blank remark before sending and saves a
 * trimmed one keyed by the signed-in user and the other user. Both tests rely on AppTestCase
 * having signed in as user 1 and recording posted events in order.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mask_talk.ui.act.SetRemarkActivity;
import com.example.mask_talk.ui.pub.SelectCareerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Choosing a career, setting a remark. */
public class CareerRemarkTest extends AppTestCase {
    @Test
    public void careerIsChosenFromTwoLevels() throws Exception {
        SelectCareerActivity activity = Robolectric.buildActivity(SelectCareerActivity.class).setup().visible().get();
        RecyclerView ones = activity.findViewById(R.id.recy_provider);
        RecyclerView twos = activity.findViewById(R.id.recy_city);
        // The lists fill from backend answers that arrive off the main thread, so both are polled:
        // the first list's adapter and the second list's initial three rows. Asserting before this
        // would see empty lists.
        waitUntil(() -> ones.getAdapter() != null && twos.getAdapter().getItemCount() == 3);
        assertEquals(3, ones.getAdapter().getItemCount());

        tapRow(ones, 1);
        waitUntil(() -> twos.getAdapter().getItemCount() == 2);
        tapRow(twos, 1);

        // Only the second-level tap posts an event, so exactly one is expected. It carries both
        // levels' ids (2 and 22) and the career name.
        assertEquals(1, events.size());
        assertEquals(10004, events.get(0).getCode());
        assertEquals(2, events.get(0).getArg1());
        assertEquals(22, events.get(0).getArg2());
        assertEquals("投资顾问", events.get(0).getMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remarkIsSavedForThePairAndBlankIsRefused() throws Exception {
        Intent intent = new Intent().putExtra("beUserId", "2").putExtra("name", "");
        SetRemarkActivity activity = Robolectric.buildActivity(SetRemarkActivity.class, intent).setup().get();
        EditText remark = activity.findViewById(R.id.et_remark);

        remark.setText("   ");
        activity.tv_Right.performClick();
        assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the backend, so the empty remarks map shows the
        // blank text was refused before anything was sent.
        Thread.sleep(100);
        assertTrue(server.remarks.isEmpty());

        remark.setText(" 老同学 ");
        activity.tv_Right.performClick();
        waitUntil(activity::isFinishing);
        // The key is the signed-in user then the target ("1:2"), and the surrounding spaces are
        // gone. No "2:1" entry is made, so a remark belongs to one direction only.
        assertEquals("老同学", server.remarks.get("1:2"));
        assertEquals(10013, events.get(0).getCode());
        assertEquals("老同学", events.get(0).getMessage());
        assertNull(server.remarks.get("2:1"));
    }
}
