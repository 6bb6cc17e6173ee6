/*
 * Tests WhoLikeMeFragment under Robolectric against the stub server. It covers paging with day
 * labels for VIP users, recovery after a failed first page, the count and VIP link shown to
 * non-VIP users, and greeting a fan. Each test starts from a new user signed in by setUp, adds
 * likes with likedBy, shows the fragment and reads its adapter items through rows. VIP state comes
 * from UserInfoConfig.vipLevel, which must be set before the fragment is shown.
 */
package com.zenlemex.chatapp.fragments;

import static com.zenlemex.chatapp.AppTestSupport.failNext;
import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.signedIn;
import static com.zenlemex.chatapp.AppTestSupport.waitFor;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.newMobile;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.show;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.tap;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.event.VipStatusEvent;
import com.lormedex.calridex.user.model.WhoLikeMeData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.login.http.LoginRepository;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stub.server.ApiServer;
import stub.server.Friends;

@RunWith(RobolectricTestRunner.class)
public class WhoLikeMeFragmentTest {
    /**
     * Id of the user signed in by setUp; every like added by likedBy points at it.
     */
    private String me;

    @Before
    public void setUp() {
        server();
        signedIn(newMobile());
        me = UserInfoConfig.getInstance().id;
    }

    /** users like the signed-in user, the first dayBefore of them a day earlier. */
    private void likedBy(int users, int dayBefore) {
        // Like i is i ms older than now, which gives the likes a fixed order, and 86,400,000 ms
        // moves the first dayBefore likes back one day. For example, likedBy(25, 10) gives 10
        // likes from yesterday and 15 from today.
        long now = System.currentTimeMillis();
        for (int i = 0; i < users; i++) {
            ApiServer.User fan = user("Fan" + i, 2, 20);
            server().friends.likes.add(new Friends.Like(fan.id, me, i < dayBefore ? now - 86_400_000L - i : now - i));
        }
    }

    /**
     * Casts every adapter item to WhoLikeMeData, so any other item type fails here.
     */
    private static List<WhoLikeMeData> rows(WhoLikeMeFragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        return ((MultiTypeAdapter) list.getAdapter()).getItems().stream().map(item -> (WhoLikeMeData) item).collect(Collectors.toList());
    }

    @Test
    public void pagesWithADateLabelPerDayAndReloadsFromTheFirstPageWhenVipChanges() {
        UserInfoConfig.getInstance().vipLevel = 1;
        likedBy(25, 10);
        WhoLikeMeFragment page = show(WhoLikeMeFragment.Companion.newInstance());
        // The first page holds 20 of the 25 likes.
        waitUntil(() -> rows(page).size() == 20);
        List<WhoLikeMeData> rows = rows(page);
        // Today's 15 likes fill rows 0 to 14, so row 0 carries a label and the next label marks
        // the day change at row 15.
        assertTrue(rows.get(0).isShowLabel());
        assertFalse(rows.get(1).isShowLabel());
        assertTrue(rows.get(15).isShowLabel());
        assertFalse(rows.get(16).isShowLabel());
        // The panel shown to non-VIP users stays hidden for a VIP.
        assertEquals(View.GONE, page.requireView().findViewById(R.id.rlDefault).getVisibility());

        // Load more fetches the remaining 5 likes.
        page.onLoadMore((SmartRefreshLayout) page.requireView().findViewById(R.id.refreshLayout));
        waitUntil(() -> rows(page).size() == 25);
        // A VIP change reloads from the first page, replacing the 25 rows with 20.
        EventBus.getDefault().post(new VipStatusEvent());
        waitUntil(() -> rows(page).size() == 20);
        // 20 distinct ids show that the reload replaced the list rather than appending to it.
        assertEquals(20, rows(page).stream().map(WhoLikeMeData::getUid).collect(Collectors.toSet()).size());
    }

    @Test
    public void aLoadMoreAfterAFailedFirstPageAsksForTheFirstPage() {
        UserInfoConfig.getInstance().vipLevel = 1;
        likedBy(3, 0);
        // failNext makes the next request to the like list fail and returns a check that turns
        // true once that has happened.
        BooleanSupplier failed = failNext("/mf/user/likeList");
        WhoLikeMeFragment page = show(WhoLikeMeFragment.Companion.newInstance());
        waitUntil(failed);
        // Gives the fragment time to handle the failure before load more is called.
        waitFor(500);
        // With no page loaded yet, load more must ask for the first page, so all 3 likes arrive.
        page.onLoadMore((SmartRefreshLayout) page.requireView().findViewById(R.id.refreshLayout));
        waitUntil(() -> rows(page).size() == 3);
    }

    @Test
    public void nonVipUsersSeeTheCountAndTheWayToVip() {
        // vipLevel is left unset here, so this user sees the non-VIP panel.
        likedBy(3, 0);
        // The home screen keeps the profile of the server, who-likes-me count too.
        server().users.get(me).lmNum = 3;
        // Refreshes the local profile from the server so the fragment reads lmNum 3.
        LoginRepository.getInstance().getMyInfo().subscribe();
        waitUntil(() -> UserInfoConfig.getInstance().lmNum == 3);
        WhoLikeMeFragment page = show(WhoLikeMeFragment.Companion.newInstance());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.rlDefault).getVisibility());
        assertEquals("3人 like you", ((TextView) page.requireView().findViewById(R.id.tvNumDes)).getText().toString());

        tap(page.requireView().findViewById(R.id.tvOpenVip));
        // The VIP center is opened for a result, so it is read from the for-result queue.
        Intent vip = shadowOf(page.requireActivity()).getNextStartedActivityForResult().intent;
        assertEquals(UrlActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.VIP_CENTER), vip.getStringExtra("url"));
    }

    @Test
    public void greetingARowMarksItGreeted() {
        UserInfoConfig.getInstance().vipLevel = 1;
        likedBy(1, 0);
        WhoLikeMeFragment page = show(WhoLikeMeFragment.Companion.newInstance());
        waitUntil(() -> rows(page).size() == 1);
        RecyclerView list = page.requireView().findViewById(R.id.recyclerView);
        // Exact 1080×1920 specs give the list room to bind its single row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView greet = list.getChildAt(0).findViewById(R.id.tvGreet);
        assertEquals("Say hi", greet.getText().toString());

        tap(greet);
        // Waits on the data item, then lays out again so the row shows the new text.
        waitUntil(() -> rows(page).get(0).isManualGreet() == 1);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Greeted", ((TextView) list.getChildAt(0).findViewById(R.id.tvGreet)).getText().toString());
        // Greeting records exactly one like from me on the server.
        assertEquals(1, server().friends.likes.stream().filter(like -> like.from.equals(me)).count());
    }
}
