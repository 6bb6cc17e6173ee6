package com.zenlemex.chatapp.fragments;

import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.signedIn;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.newMobile;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.show;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.mine.edituser.ui.RealVerifyActivity;
import com.zenlemex.login.model.MFConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TipsFragmentTest {

    @Before
    public void setUp() {
        server();
        MFConfig.getInstance().showAgeBanner = false;
    }

    private static void notifications(boolean enabled) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
    }

    private static int shown(TipsFragment tips) {
        for (int id : new int[]{R.id.llNotificationTips, R.id.rlAutoPickup, R.id.llLocationTips, R.id.llAgeTips, R.id.llAuthTips}) {
            if (tips.requireView().findViewById(id).getVisibility() == View.VISIBLE) {
                return id;
            }
        }
        return View.NO_ID;
    }

    @Test
    public void showsTheFirstTipThatAppliesAndEachCloseOrAnswerMovesOn() {
        signedIn(newMobile());
        UserInfoConfig.getInstance().sex = 2;
        notifications(false);
        TipsFragment tips = show(TipsFragment.Companion.newInstance(false));
        assertEquals(R.id.llNotificationTips, shown(tips));

        tap(tips.requireView().findViewById(R.id.ivCloseNotificationTips));
        assertEquals(R.id.rlAutoPickup, shown(tips));
        assertTrue(tips.needsAnyTip());

        tap(tips.requireView().findViewById(R.id.tvOpenAutoPickup));
        waitUntil(() -> shown(tips) == R.id.llLocationTips);
        assertEquals(1, server().users.get(UserInfoConfig.getInstance().id).autoGreet);

        tap(tips.requireView().findViewById(R.id.ivCloseLocationTips));
        assertEquals(R.id.llAuthTips, shown(tips));
        tap(tips.requireView().findViewById(R.id.tvGoAuth));
        Intent auth = shadowOf(tips.requireActivity()).getNextStartedActivity();
        assertEquals(RealVerifyActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.REAL_VERIFY), auth.getStringExtra("url"));

        tap(tips.requireView().findViewById(R.id.ivCloseAuthTips));
        assertEquals(View.GONE, tips.requireView().getVisibility());
    }

    @Test
    public void theBirthdayTipSendsThePickedDate() {
        signedIn(newMobile());
        UserInfoConfig.getInstance().birthday = "1990-01-01";
        notifications(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MFConfig.getInstance().showAgeBanner = true;
        TipsFragment tips = show(TipsFragment.Companion.newInstance(false));
        assertEquals(R.id.llAgeTips, shown(tips));

        tap(tips.requireView().findViewById(R.id.tvSetBirthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1996, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApiServer.User me = server().users.get(UserInfoConfig.getInstance().id);
        waitUntil(() -> "1996-05-20".equals(me.birthday) && "1996-05-20".equals(UserInfoConfig.getInstance().birthday));
        assertEquals("1996-05-20", UserInfoConfig.getInstance().birthday);
    }
}
