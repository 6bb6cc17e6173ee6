/*
 * Follows a recharge from RechargeHelper.goRecharge into RechargeActivity against the stub
 * ApiServer and PaySdk. It waits for the three options the server lists, picks the first one,
 * chooses position 0 in the bottom sheet, and waits for the unpaid toast. It then checks that
 * exactly one order exists for the user, that the order is still unpaid and that the balance shown
 * is unchanged. Last, the record button is checked to open UrlActivity with the recharge record
 * address.
 */
package com.lormedex.calridex.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.calridex.R;
import com.zenlemex.chatapp.AppTestSupport;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatpay.common.ui.RechargeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import stub.pay.PaySdk;
import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void thePageListsTheServersOptionsAndAnOrderEndsUnpaidWithTheBalanceUnchanged() {
        ApiServer server = AppTestSupport.server();
        AppTestSupport.signedIn("13800001101");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new RechargeHelper().goRecharge(host);
        // Robolectric only records the intent that goRecharge starts, so the test builds
        // RechargeActivity from it itself.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        RechargeActivity page = controller.get();
        RecyclerView options = page.findViewById(R.id.recyclerView_pay);
        TextView balance = page.findViewById(R.id.tv_recharge_balance);
        // Waits for three options and for the first row to be laid out, because the row's view
        // holder is read right after.
        AppTestSupport.waitUntil(() -> options.getAdapter().getItemCount() == 3 && options.findViewHolderForAdapterPosition(0) != null);
        assertEquals("0", balance.getText().toString());
        TextView coins = options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCoin);
        assertEquals("60", coins.getText().toString());

        options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vBackground).performClick();
        AppTestSupport.waitUntil(() -> page.getSupportFragmentManager().findFragmentByTag("bottom") != null);
        DialogFragment sheet = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("bottom");
        ((AlertDialog) sheet.getDialog()).getListView().performItemClick(null, 0, 0);
        String unpaid = page.getString(R.string.recharge_unpaid);
        AppTestSupport.waitUntil(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()));

        String uid = UserInfoConfig.getInstance().id;
        // Filters by uid because the shared server may hold orders from other tests, so the count
        // of 1 covers only this user.
        List<ApiServer.Order> orders = server.orders.values().stream().filter(o -> o.uid.equals(uid)).collect(Collectors.toList());
        assertEquals(1, orders.size());
        assertEquals(6f, orders.get(0).money, 0f);
        assertFalse(PaySdk.isPaid(orders.get(0).orderId));
        assertEquals("0", balance.getText().toString());

        page.findViewById(R.id.bt_recharge_record).performClick();
        Intent record = shadowOf(page).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(WebConstants.getFullWebMDomain(WebConstants.RECHARGE_RECORD), record.getStringExtra("url"));
        // Destroys the activity so it does not stay alive into later tests.
        controller.destroy();
    }
}
