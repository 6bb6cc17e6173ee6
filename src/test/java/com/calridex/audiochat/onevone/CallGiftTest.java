/*
 * Drives a video call from ringing to hang-up and checks gifts sent during it. The peer requests
 * the call on the server and the app is given the call's logId and opens the call screen; after
 * accepting, the test opens the gift panel, sends the first gift, and checks the balance, the
 * played effect and the message the peer's conversation receives. It then sends again with too few
 * coins and follows the recharge prompt.
 */
package com.calridex.audiochat.onevone;

import static com.gj.rong.ChatTestSupport.row;
import static com.gj.rong.gift.GiftTest.conversation;
import static com.gj.rong.gift.GiftTest.credit;
import static com.gj.rong.gift.GiftTest.giftName;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.calridex.audiochat.onevone.fragment.CallingFragment;
import com.calridex.audiochat.onevone.fragment.IncomingFragment;
import com.gj.rong.gift.GiftPlayData;
import com.gj.rong.viewmodel.CallGiftPlayViewModel;
import com.gj.rong.R;
import com.lormedex.calridex.recharge.RechargeActivity;
import com.zenlemex.chatapp.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import chat.home.im.ImLoginHelper;

@RunWith(RobolectricTestRunner.class)
public class CallGiftTest extends CallTest {

    @Test
    public void giftInACallReachesThePeerLowersTheBalancePlaysAndTooFewCoinsAskForARecharge() throws Exception {
        CallPeer peer = peer();
        ImLoginHelper.login(null);
        credit(15);
        // The peer asks the server to call the signed-in user; the logId in the answer identifies
        // this call for the manager and for the later hang-up.
        int logId = peer.post("/mf/call/requestCall", "uid", me.id, "type", "1").getAsJsonObject("data").get("logId").getAsInt();
        ChatCallManger.getInstance().setCallId(logId);
        ChatCallActivity.startVideoCall(app, peer.id, 3, false, 0, 0, 0, 30L);
        ActivityController<ChatCallActivity> controller = startedCallScreen();
        ChatCallActivity screen = controller.get();
        waitShown(screen, IncomingFragment.class);
        click(screen, com.calridex.audiochat.R.id.btnCallAccept);
        waitShown(screen, CallingFragment.class);

        click(screen, R.id.btnCallGift);
        RecyclerView grid = screen.findViewById(R.id.gift_grid);
        TextView balance = screen.findViewById(R.id.gift_message);
        // After a credit of 15 coins, the panel is ready once it lists 3 gifts and shows a balance
        // of 15.
        AppTestSupport.waitUntil(() -> grid.getAdapter().getItemCount() == 3 && "15".contentEquals(balance.getText()));
        List<GiftPlayData> played = new ArrayList<>();
        // Subscribes before the send so the play event the send raises lands in played.
        new ViewModelProvider(screen).get(CallGiftPlayViewModel.class).getGiftEvents().subscribe(played::add);
        row(grid, 0).itemView.performClick();
        screen.findViewById(R.id.gift_send).performClick();
        // The first gift costs 10 here: the balance falls from 15 to 5, and the peer's
        // conversation gains one gift message.
        AppTestSupport.waitUntil(() -> "5".contentEquals(balance.getText()));
        assertTrue(played.get(0).getEffect().endsWith("/rose.svga"));
        assertEquals("Rose", giftName(conversation(peer.id, me.id).get(0)));

        // A second send with 5 coins left brings up a dialog; its positive button opens
        // RechargeActivity, and the conversation still holds one message.
        screen.findViewById(R.id.gift_send).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, conversation(peer.id, me.id).size());
        // The peer hanging up finishes the screen; the controller then runs the remaining
        // lifecycle steps.
        peer.post("/mf/call/hangUp", "logId", String.valueOf(logId));
        AppTestSupport.waitUntil(screen::isFinishing);
        controller.pause().stop().destroy();
    }
}
