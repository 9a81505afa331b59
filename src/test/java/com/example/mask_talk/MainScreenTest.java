/*
 * Drives MainActivity and AdvertActivity under Robolectric and checks which fragment each bottom
 * tab leaves unhidden, how two EventBus codes are handled, how a location fix fills the home list
 * and the MyApplication city fields, and where the advert banner leads. Each test builds its
 * activity fresh, and waits on asynchronous loads through waitUntil from AppTestCase.
 */
package com.example.mask_talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import app.mine.fragment.MineFragment;
import app.ui.ActListFragment;
import app.ui.conversation.NoticeFragment;

import com.example.emanagercar.ui.uis.pub.AdvertActivity;
import com.example.mask_talk.base.EventMessage;
import com.example.mask_talk.base.MyApplication;
import com.example.mask_talk.ui.main.MainActivity;
import com.example.mask_talk.ui.main.fragment.SearchListFragment;
import com.example.mask_talk.ui.pub.LoginActivity;
import com.example.mask_talk.utils.user.UserManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen, the advert. */
public class MainScreenTest extends AppTestCase {
    /**
     * Returns the class of the first fragment in the manager that is not hidden, or null when none
     * is unhidden; the tab assertions below hold only if the current tab's fragment is the sole
     * unhidden one, since the first match wins.
     */
    private static Class<?> shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) return fragment.getClass();
        }
        return null;
    }

    @Test
    public void tabsSwitchAndAppEventsAreHandled() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertEquals(SearchListFragment.class, shown(main));
        main.findViewById(R.id.tv_tab_act).performClick();
        assertEquals(ActListFragment.class, shown(main));
        // The message tab shows the ll_msg_tabs row, and the notice sub-tab inside it is what
        // brings NoticeFragment up.
        main.findViewById(R.id.tv_tab_msg).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_msg_tabs).getVisibility());
        main.findViewById(R.id.tv_msg_notice).performClick();
        assertEquals(NoticeFragment.class, shown(main));
        main.findViewById(R.id.tv_tab_mine).performClick();
        assertEquals(MineFragment.class, shown(main));
        // Leaving the message tab for the mine tab must hide that sub-tab row again.
        assertEquals(View.GONE, main.findViewById(R.id.ll_msg_tabs).getVisibility());

        // Code 10018 with argument 2 must leave the last built ShareAction aimed at WEIXIN_CIRCLE.
        EventBus.getDefault().post(new EventMessage(10018, 2));
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLast().getPlatform());

        // Code 10022 must reset the stored user to id -1, start LoginActivity and finish the main
        // screen, all before this post returns.
        EventBus.getDefault().post(new EventMessage(10022));
        assertEquals(-1, UserManager.INSTANCE.getUserInfo().getId());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDeviceIsLocatedForTheHomeDistancesAndTheCityListGetsTheCurrentCity() throws Exception {
        // The static fields are reset first so the asserted city and address can only come from
        // this run's lookup; the permission grant is what lets the activity ask for the location.
        MyApplication.latitude = -1;
        MyApplication.cityName = "";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        SearchListFragment.UserAdapter users = (SearchListFragment.UserAdapter) ((RecyclerView) main.findViewById(R.id.rv_list)).getAdapter();
        // Two rows alone are not enough: the first row's distance must also be positive, which
        // needs the location fix and not just the loaded page.
        waitUntil(() -> users.getData().size() == 2 && users.getData().get(0).getDistance() > 0);
        assertEquals("深圳市", MyApplication.cityName);
        assertEquals("广东省", MyApplication.address);
        main.findViewById(R.id.tv_home_city).performClick();
        // The city list is opened with currentName "全国", not the located city name.
        assertEquals("全国", shadowOf(main).getNextStartedActivity().getStringExtra("currentName"));
    }

    @Test
    public void advertLoadsItsBannerAndLeadsToLogin() throws Exception {
        AdvertActivity advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        // The banner loads behind a progress dialog, so the click is tried only once that dialog
        // is dismissed.
        waitUntil(() -> !advert.progressDialog.isShowing());
        advert.findViewById(R.id.iv_advert).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(advert).getNextStartedActivity().getComponent().getClassName());
    }
}
