/*
 * Tests the friends tab with real text metrics, where the layout must be measured to check
 * positions. firstPage signs a new man in, opens the home screen and waits for the config report,
 * three pages and at least two users on page 0. One test checks that the location tip pushes the
 * red packet and the list rows below it. The other checks that the recommend page plays the video
 * of its visible row. tearDown destroys the home screen and clears the server flags the tests set.
 */
package com.zenlemex.chatapp.friends;

import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.homeScreen;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.idle;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.signedInWithAvatar;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.activity.ChatMainActivity;
import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.zenlemex.chatapp.friends.fragments.FriendRecommendFragment;
import com.zenlemex.chatapp.friends.fragments.MaleFriendsFragment;
import com.zenlemex.login.http.ChatAppConfigDataHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stub.server.ApiServer;

/**
 * The friends tab laid out with real text metrics (Robolectric's native graphics) on the default 320 dp
 * screen. pom.xml runs it in a JVM of its own: a second sandbox would start a second server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsTipsLayoutTest {

    /**
     * Set by firstPage; tearDown destroys it without a null check, so each test must call
     * firstPage.
     */
    private ActivityController<ChatMainActivity> home;
    /**
     * Kept so tests can reach the tab's views outside the page.
     */
    private MaleFriendsFragment tab;

    @After
    public void tearDown() {
        home.pause().stop().destroy();
        server().home.showTaskRedPacket = false;
        server().home.showVideoInList = false;
    }

    /** The friends tab's first page, on the home screen of a new man, once it lists two users. */
    private FriendInternalFragment firstPage() {
        signedInWithAvatar();
        // Cleared first, so the wait below passes only once this home screen has reported the
        // config again.
        ChatAppConfigDataHelper.getInstance().setReportFlag(false);
        home = homeScreen(new Intent());
        tab = (MaleFriendsFragment) home.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MaleFriendsFragment).findFirst().get();
        ViewPager pager = tab.requireView().findViewById(R.id.vp);
        idle(Duration.ofSeconds(1));
        waitUntil(() -> ChatAppConfigDataHelper.getInstance().getReportFlag() && pager.getAdapter().getCount() == 3);
        FriendInternalFragment active = (FriendInternalFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        // At least two rows are needed, because the tip test checks the first two rows on screen.
        waitUntil(() -> active.getAdapter().getData().size() >= 2);
        return active;
    }

    @Test
    public void theLocationTipLeavesTheRedPacketAndTheFirstPageOnScreen() {
        // Users are created before firstPage, so the first load of the list includes them.
        user("First", 2, 25);
        user("Second", 2, 26);
        server().home.showTaskRedPacket = true;
        FriendInternalFragment active = firstPage();
        // A further second for the tips and rows to be laid out.
        idle(Duration.ofSeconds(1));

        View tips = tab.requireView().findViewById(R.id.flTips);
        View redPacket = tab.requireView().findViewById(R.id.rlRedPackage);
        // No location permission is granted in this test, and the location tip is expected to
        // show.
        assertEquals(View.VISIBLE, tips.findViewById(R.id.llLocationTips).getVisibility());
        // The red packet must have a height and start at or below the tips' bottom.
        assertTrue(redPacket.getHeight() > 0 && redPacket.getTop() >= tips.getBottom());
        RecyclerView list = active.getRecyclerView();
        assertTrue(list.getChildCount() >= 2);
        // Compares on-screen rectangles: each of the first two rows must start at or below the
        // tips' bottom with a nonzero height, so the tip covers no row.
        Rect tipsOnScreen = new Rect();
        tips.getGlobalVisibleRect(tipsOnScreen);
        for (int i = 0; i < 2; i++) {
            Rect rowOnScreen = new Rect();
            assertTrue(list.getChildAt(i).getGlobalVisibleRect(rowOnScreen));
            assertTrue(rowOnScreen.top >= tipsOnScreen.bottom && rowOnScreen.height() > 0);
        }
    }

    /** A playing row keeps its height, so the next visible check still finds it whole and it plays on. */
    @Test
    public void recommendPagePlaysTheVisibleRowsVideo() {
        // With showVideoInList on, the first page is expected to be a FriendRecommendFragment.
        server().home.showVideoInList = true;
        ApiServer.User withVideo = user("Vee", 2, 24);
        withVideo.video = "http://127.0.0.1/video/" + withVideo.id + ".mp4";
        ApiServer.User noVideo = user("Wyn", 2, 29);
        FriendInternalFragment active = firstPage();
        assertTrue(active instanceof FriendRecommendFragment);
        // Wyn comes first and Vee second, so the video is played from row 1, not row 0.
        assertEquals(noVideo.id, active.getAdapter().getData().get(0).getUid());
        assertEquals(withVideo.id, active.getAdapter().getData().get(1).getUid());
        // Three seconds let the visible check run and start the player.
        idle(Duration.ofSeconds(3));
        assertEquals(withVideo.video, VideoPlayerManager.getPlayingUrl());
        // The playing row keeps its video view visible.
        View row = active.getRecyclerView().findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.videoView).getVisibility());
    }
}
