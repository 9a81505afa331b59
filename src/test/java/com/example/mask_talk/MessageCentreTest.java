/*
 * Covers the interaction, reward and notice lists and the notice details screen, each driven
 * against the server of AppTestCase. Fragments are hosted in throwaway activities by show, and
 * rows are read through rowText, which lays the list out so view holders exist. Two tests then
 * read server state back: the seed's notices for the read flag, and the evaluations list. The last
 * test switches the logged-in user in the middle, so the interaction list is fetched as the user
 * who was visited.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.conversation.InteractionFragment;
import app.ui.conversation.NoticeFragment;
import app.ui.conversation.RewardRecordFragment;

import com.example.mask_talk.bean.NoticeBean;
import com.example.mask_talk.bean.UserInfoBean;
import com.example.mask_talk.ui.mine.activity.MineMainActivity;
import com.example.mask_talk.ui.msg.NoticeDetailsActivity;
import com.example.mask_talk.utils.TimeUtil;
import com.example.mask_talk.utils.user.UserManager;
import com.google.gson.Gson;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The interaction, notice and reward lists; a notice's details. */
public class MessageCentreTest extends AppTestCase {
    /**
     * Adds the fragment to a new visible activity's content view with commitNow, so getView is
     * already non-null on return; each call builds its own host, so fragments in one test do not
     * share an activity.
     */
    private View show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Lays the list out first because findViewHolderForAdapterPosition only finds bound rows; a
     * row that is still not bound after layout gives null and throws here.
     */
    private static String rowText(RecyclerView list, int position, int id) {
        layOut(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsLoadTheUsersPages() throws Exception {
        RecyclerView interactions = show(new InteractionFragment()).findViewById(R.id.rv_list);
        waitUntil(() -> interactions.getAdapter().getItemCount() == 3);
        assertEquals("小雨", rowText(interactions, 0, R.id.tv_name));

        // The reward list is expected to load nothing, so its empty view must become visible with
        // the empty-data text.
        View rewards = show(new RewardRecordFragment());
        TextView empty = rewards.findViewById(R.id.tv_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无相关数据", empty.getText().toString());

        RecyclerView notices = show(new NoticeFragment()).findViewById(R.id.rv_list);
        // The first page holds 10 notices; the layout done by rowText on row 0 is what the test
        // relies on to bring in the second page, after which 12 rows are expected with 系统公告12 at
        // the top.
        waitUntil(() -> notices.getAdapter().getItemCount() == 10);
        rowText(notices, 0, R.id.tv_name);
        waitUntil(() -> notices.getAdapter().getItemCount() == 12);
        assertEquals("系统公告12", rowText(notices, 0, R.id.tv_name));
        // The newest notice is unread until opened, so its view_unread dot starts visible.
        assertEquals(View.VISIBLE, notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_unread).getVisibility());

        // The click starts NoticeDetailsActivity from the application context, carrying the whole
        // row as the serializable extra "notice".
        notices.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NoticeDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("系统公告12", ((NoticeBean.DataBean) started.getSerializableExtra("notice")).title);
        // Laying out again rebinds row 0, and its unread dot must now be gone without any reload.
        rowText(notices, 0, R.id.tv_name);
        assertEquals(View.GONE, notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_unread).getVisibility());
    }

    @Test
    public void noticeDetailsShowItAndMarkItRead() throws Exception {
        // Only the fields the details screen reads are set; the notice travels as the "notice"
        // extra, as the list row passes it.
        NoticeBean.DataBean notice = new NoticeBean.DataBean();
        notice.id = 3;
        notice.title = "系统公告3";
        notice.content = "<p>第3条公告的内容</p>";
        notice.addTime = 1765010800000L;
        NoticeDetailsActivity activity = Robolectric.buildActivity(NoticeDetailsActivity.class,
                new Intent().putExtra("notice", notice)).setup().get();

        assertEquals("系统公告3", ((TextView) activity.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals(TimeUtil.formatTime(1765010800000L), ((TextView) activity.findViewById(R.id.tv_notice_time)).getText().toString());
        // The content is loaded as a data page with a base URL, and only its tail is checked: the
        // HTML must follow the opening body tag as given.
        String page = shadowOf((WebView) activity.findViewById(R.id.tv_notice_content)).getLastLoadDataWithBaseURL().data;
        assertEquals(true, page.endsWith("<body><p>第3条公告的内容</p>"));
        // Marking read is asynchronous; index 2 of the seed's notices must reach isLook 2 while
        // index 3 stays at 1, so only the opened notice changes.
        waitUntil(() -> server.seed.getAsJsonArray("notices").get(2).getAsJsonObject().get("isLook").getAsInt() == 2);
        assertEquals(1, server.seed.getAsJsonArray("notices").get(3).getAsJsonObject().get("isLook").getAsInt());
    }

    @Test
    public void aVisitAndAnEvaluationOnTheProfileReachTheVisitedUsersInteractions() throws Exception {
        // The photo:1:2 unlock is registered with the server before the profile is opened.
        server.unlocks.add("photo:1:2");
        // Opening user 2's profile with type 2 is the visit; getMainBean being set marks the
        // profile as loaded.
        MineMainActivity her = Robolectric.buildActivity(MineMainActivity.class, new Intent().putExtra("userId", 2).putExtra("type", 2)).setup().get();
        waitUntil(() -> her.getMainBean() != null);
        her.findViewById(R.id.tv_eval).performClick();
        Dialog tags = ShadowDialog.getLatestDialog();
        // Picks the first tag in the evaluation dialog and confirms it; the server's evaluations
        // list filling up shows the request was sent.
        tapRow(tags.findViewById(R.id.recy_comment), 0);
        tags.findViewById(R.id.tv_ok_comment).performClick();
        waitUntil(() -> !server.evaluations.isEmpty());

        // Logging in as user 2 makes the interaction list load for the visited user, where the
        // visit and the evaluation must both appear.
        UserManager.INSTANCE.logout();
        UserManager.INSTANCE.saveUserInfo(new Gson().fromJson("{id:2, sex:2}", UserInfoBean.class));
        RecyclerView interactions = show(new InteractionFragment()).findViewById(R.id.rv_list);
        waitUntil(() -> interactions.getAdapter().getItemCount() == 2);
        // A TreeSet makes the check independent of row order; each entry is a row's name joined to
        // its content.
        Set<String> rows = new TreeSet<>();
        for (int i = 0; i < 2; i++) rows.add(rowText(interactions, i, R.id.tv_name) + rowText(interactions, i, R.id.tv_content));
        assertEquals("[阿杰看过你, 阿杰评价了你]", rows.toString());
    }
}
