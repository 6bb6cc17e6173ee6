/*
 * Runs the family flows end to end under Robolectric against the stub ApiServer, switching the
 * signed-in user with signedIn so one test can act as each party in turn. The first test follows
 * one family from the square through an application and the owner's acceptance, then to the member
 * list and an invite that travels as a private chat message. Each step reads what the previous one
 * left on the server or in the application's started-activity queue. The second test checks that
 * inviting a user who already has a family shows the server's message and starts nothing. Lists
 * are measured and laid out by hand before rows are read, so that child views exist.
 */
package com.zenlemex.chatapp.family;

import static com.zenlemex.chatapp.AppTestSupport.server;
import static com.zenlemex.chatapp.AppTestSupport.signedIn;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.idle;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.newMobile;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.rong.ChatTestSupport;
import com.gj.rong.activity.RongConversationActivity;
import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.activity.FamilyApplyActivity;
import com.zenlemex.chatapp.activity.FamilyDetailActivity;
import com.zenlemex.chatapp.activity.FamilyInviteActivity;
import com.zenlemex.chatapp.activity.FamilyMemberActivity;
import com.zenlemex.chatapp.activity.FamilySquareActivity;
import com.zenlemex.chatapp.fragments.FamilySquareListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

import chat.home.im.ImLoginHelper;
import stub.server.ApiServer;
import stub.server.Families;
import stub.server.Friends;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * Signs in with the given mobile and returns the server's record for it; get() throws if no
     * user has that mobile.
     */
    private static ApiServer.User signIn(String mobile) {
        signedIn(mobile);
        return server().users.values().stream().filter(u -> mobile.equals(u.mobile)).findFirst().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Lays the list out at 1000×2000 so rows are bound, then joins each row's name with a trailing
     * ';'. For example, rows "Ann" and "Bo" give "Ann;Bo;". A row with a tvApplyName view uses
     * that view, and any other row must itself be a TextView, as in the fans list, or the cast
     * fails.
     */
    private static String names(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.tvApplyName);
            names.append(name != null ? name.getText() : ((TextView) row).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void aUserAppliesFromTheSquareTheOwnerAcceptsAndInvitesAnother() {
        String mobileB = newMobile();
        ApiServer.User b = signIn(mobileB);
        Families.Family family = server().families.create(b, "Stars " + b.id);
        ApiServer.User a = signIn(newMobile());

        // A finds the family on the square (newest first); the row and the join tap open it, the apply dialog sends the reason.
        FamilySquareListFragment square = (FamilySquareListFragment) Robolectric.buildActivity(FamilySquareActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.flFamilySquare);
        RecyclerView rows = square.requireView().findViewById(R.id.recyclerView);
        // The square loads over the stub server, so rows exist only after this wait.
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        tap(rows.getChildAt(0));
        // getNextStartedActivity removes the intent it returns, so the read after the join tap
        // gets that tap's intent and not this one.
        assertEquals(family.fid, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("fid"));
        // The tap's layout pass sizes the list under the rooms of earlier tests, maybe to nothing.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        tap(rows.getChildAt(0).findViewById(R.id.tvJoin));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FamilyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(family.fid, detail.getStringExtra("fid"));

        // The apply dialog is opened directly on the square fragment, not from the detail screen
        // the join tap started.
        square.showApplyDialog(family.fid);
        // The dialog's root is reached through etReason so the confirm button can be found in the
        // same view tree.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.etReason).getRootView();
        ((EditText) dialog.findViewById(R.id.etReason)).setText("let me in");
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Both conditions are needed: the request must be stored and the dialog closed before the
        // reason is read back.
        waitUntil(() -> !server().families.requests.isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("let me in", server().families.requests.get(0).reason);

        // B handles the request: the row greys out, confirm sends it and the screen goes back with RESULT_OK.
        signedIn(mobileB);
        FamilyApplyActivity apply = Robolectric.buildActivity(FamilyApplyActivity.class).setup().get();
        waitUntil(() -> list(apply).getAdapter().getItemCount() == 1);
        // With no item animator, a changed row is rebound in place on the next layout, so
        // getChildAt(0) below sees the handled state.
        list(apply).setItemAnimator(null);
        assertEquals(a.nickname + ";", names(list(apply)));
        TextView op = list(apply).getChildAt(0).findViewById(R.id.tvApplyOp);
        assertTrue(op.isEnabled());
        // Clears earlier alert dialogs, so the wait below can only be met by the dialog this click
        // opens.
        ShadowAlertDialog.reset();
        op.performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the positive button posted to the main looper before the row is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Called only for its layout pass, which rebinds the handled row.
        names(list(apply));
        TextView handled = list(apply).getChildAt(0).findViewById(R.id.tvApplyOp);
        assertFalse(handled.isEnabled());
        assertEquals("Accepted", handled.getText().toString());
        tap(apply.findViewById(R.id.confirmButton));
        waitUntil(apply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // Acceptance must have put A into the family's members on the server.
        assertTrue(family.members.containsKey(a.id));

        // A is a member on the member screen.
        idle(java.time.Duration.ofMillis(1500));
        // start() records its intent on the application, and the screen is then built from that
        // intent so it carries the fid.
        FamilyMemberActivity.start(apply, family.fid, "");
        FamilyMemberActivity members = Robolectric.buildActivity(FamilyMemberActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Two members are expected: owner B and the accepted A.
        waitUntil(() -> list(members).getAdapter().getItemCount() == 2);
        assertTrue(names(list(members)).contains(a.nickname + ";"));

        // B invites C (a fan) from the invite screen: a private chat with C opens carrying the invite.
        ApiServer.User c = new ApiServer.User();
        // Prefixing "8" gives C an id that differs from B's; for example, B's "123" becomes
        // "8123".
        c.id = "8" + b.id;
        c.nickname = "Cee";
        server().users.put(c.id, c);
        // A like from C to B is what puts C in B's fans list.
        server().friends.likes.add(new Friends.Like(c.id, b.id, System.currentTimeMillis()));
        FamilyInviteActivity invite = Robolectric.buildActivity(FamilyInviteActivity.class).setup().get();
        ((androidx.viewpager.widget.ViewPager) invite.findViewById(R.id.viewPager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Takes the invite fragment whose "tab" argument is 1, the tab selected above; its root
        // view is the list itself.
        RecyclerView fans = invite.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.zenlemex.chatapp.fragments.FamilyInviteUserFragment && f.getArguments().getInt("tab") == 1)
                .map(f -> (RecyclerView) f.requireView()).collect(Collectors.toList()).get(0);
        waitUntil(() -> fans.getAdapter().getItemCount() == 1);
        assertEquals("Cee;", names(fans));
        tap(fans.getChildAt(0));
        // peek leaves the intent in the queue for the get on the next line.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("content").contains(family.name));
        // The server must hold exactly one invite for C, and it must be to this family.
        assertEquals(java.util.List.of(family.fid), server().families.invites.get(c.id));

        // The chat sends the invite; C's chat with B shows it.
        ImLoginHelper.login(null);
        Robolectric.buildActivity(RongConversationActivity.class, chat).setup();
        // Replaces the saved session with one carrying C's id, then logs IM in again so the chat
        // opened next is C's side of the conversation with B.
        UserInfoConfig cSession = new UserInfoConfig();
        cSession.id = c.id;
        UserInfoConfig.save(cSession);
        ImLoginHelper.login(null);
        RecyclerView cChat = ChatTestSupport.openChat(b.id).findViewById(R.id.chat_list);
        // The invite must be the only message, shown as an incoming row.
        waitUntil(() -> cChat.getAdapter().getItemCount() == 1);
        TextView text = ChatTestSupport.row(cChat, 0).itemView.findViewById(R.id.chat_left_tv);
        assertTrue(text.getText().toString().contains(family.name));
        ChatTestSupport.leaveScreens();
    }

    @Test
    public void inviting_aUserOfAnotherFamilyShowsTheServerMessageAndOpensNoChat() {
        ApiServer.User owner = signIn(newMobile());
        server().families.create(owner, "Moons " + owner.id);
        // Creating a family for taken is what makes taken already belong to a family.
        ApiServer.User taken = signIn(newMobile());
        server().families.create(taken, "Suns " + taken.id);
        signedIn(owner.mobile);
        org.robolectric.android.controller.ActivityController<FamilyInviteActivity> screen =
                Robolectric.buildActivity(FamilyInviteActivity.class).setup();
        FamilyInviteActivity invite = screen.get();
        idle(java.time.Duration.ofMillis(1500));
        // Drops the activities started during setup, so the final check sees only those that
        // follow the invite.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The invite to taken is triggered by posting taken's profile on the default EventBus,
        // which the open invite screen receives.
        org.greenrobot.eventbus.EventBus.getDefault().post(new chat.event.model.UserProfile(taken.id, taken.nickname, ""));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage);
        // The server's rejection text is shown unchanged in the dialog.
        assertEquals("the user is in a family already", message.getText().toString());
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
        screen.destroy();
    }
}
