/*
 * Robolectric tests of the conversation list screen, its unread header, its search and the message
 * tab. Before each test a new user signs in and two peers write: Nanan sends two messages and Bob
 * sends one. The list screen is opened through its start method's intent, and rows are laid out on
 * demand through the shared row helper. After each test the opened screens are taken off the app's
 * activity stack.
 */
package com.gj.rong.conversations;

import static com.gj.rong.ChatTestSupport.NONE;
import static com.gj.rong.ChatTestSupport.fromPeer;
import static com.gj.rong.ChatTestSupport.leaveScreens;
import static com.gj.rong.ChatTestSupport.newPeer;
import static com.gj.rong.ChatTestSupport.row;
import static com.gj.rong.ChatTestSupport.signInNewUser;
import static com.zenlemex.chatapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.widget.item.ChatSearchItemBinder;
import com.gj.rong.chat.R;
import com.gj.rong.rongTim.TextMessage;
import com.lormedex.calridex.fragments.MessageFragment;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {
    private ApiServer.User ann;
    private ApiServer.User bob;

    @Before
    public void setUp() {
        // Bob's message is sent last. The tests expect his conversation at position 0 and Nanan's,
        // with two unread, at position 1.
        signInNewUser();
        ann = newPeer("Nanan");
        bob = newPeer("Bob");
        fromPeer(ann, TextMessage.obtain("first"));
        fromPeer(ann, TextMessage.obtain("second"));
        fromPeer(bob, TextMessage.obtain("yo"));
    }

    @After
    public void tearDown() {
        leaveScreens();
    }

    /**
     * Starts the list screen from a throwaway activity and builds it from the recorded intent, so
     * the screen gets exactly the extras its start method puts in.
     */
    private static RecyclerView openList() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestConversationListActivity.start(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(TestConversationListActivity.class, intent).setup().get();
        return screen.findViewById(R.id.conversation_list);
    }

    /**
     * Goes through row(), which scrolls to the position and idles the looper, because a row that
     * is not laid out has no view holder.
     */
    private static String textOf(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsConversationsWithSummaryAndUnreadAndATapOpensTheChat() {
        RecyclerView list = openList();
        // Conversations fill in asynchronously, so waiting for the second row's name means both
        // rows are bound.
        waitUntil(() -> "Nanan".equals(textOf(list, 1, R.id.conversation_name)));
        assertEquals("Bob", textOf(list, 0, R.id.conversation_name));
        assertEquals("yo", textOf(list, 0, R.id.conversation_summary));
        assertEquals("second", textOf(list, 1, R.id.conversation_summary));
        assertEquals("2", textOf(list, 1, R.id.conversation_unread));

        row(list, 1).itemView.performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RongConversationActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ann.id, chat.getStringExtra("id"));
        // Building the chat screen for Nanan marks her messages read, so her row's unread badge is
        // hidden afterwards.
        Robolectric.buildActivity(RongConversationActivity.class, chat).setup();
        assertEquals(View.GONE, row(list, 1).itemView.findViewById(R.id.conversation_unread).getVisibility());
    }

    @Test
    public void theUnreadHeaderLeadsToTheFirstUnreadConversation() {
        // Bob and the twelve new peers are all marked read, which leaves Nanan's conversation as
        // the only unread one.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(bob.id, NONE);
        for (int i = 0; i < 12; i++) {
            ApiServer.User peer = newPeer("Peer" + i);
            fromPeer(peer, TextMessage.obtain("hello " + i));
            V2TIMManager.getMessageManager().markC2CMessageAsRead(peer.id, NONE);
        }
        RecyclerView list = openList();
        // Fourteen items: Nanan, Bob and the twelve new peers.
        waitUntil(() -> list.getAdapter().getItemCount() == 14);
        // Drawing once runs the item decoration, so its header rectangle is set before the tap
        // aims at its centre.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        TopItemDecoration header = ((TopRecyclerView) list).getDecor();
        float y = header.topRect().exactCenterY();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point within 50 ms form a tap on the header.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap and a looper idle, the test expects position 13, the last item, to be the
        // last one visible.
        assertEquals(13, ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void searchHighlightsEveryMatchOfTheKey() {
        RecyclerView list = openList();
        waitUntil(() -> "Nanan".equals(textOf(list, 1, R.id.conversation_name)));
        EditText search = ((View) list.getParent().getParent()).findViewById(R.id.conversation_search);
        // "AN" leaves only Nanan, whose name holds "an" twice when case is ignored.
        search.setText("AN");
        // The search results are bound through the search binder, whose layout names its text view
        // tvNickname.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = row(list, 0).itemView.findViewById(R.id.tvNickname);
        Spanned spans = (Spanned) name.getText();
        // Three colour spans here, against one for an empty key below.
        assertEquals(3, spans.getSpans(0, spans.length(), ForegroundColorSpan.class).length);

        row(list, 0).itemView.performClick();
        assertEquals(ann.id, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("id"));

        IMUserInfo noKey = new IMUserInfo();
        noKey.nickname = "Nanan";
        noKey.extraText = "";
        ((ChatSearchItemBinder.ViewHolder) row(list, 0)).bind(noKey);
        // Rebinding the same holder with an empty extraText leaves a single colour span on the
        // name.
        spans = (Spanned) name.getText();
        assertEquals(1, spans.getSpans(0, spans.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void aRecreatedListScreenKeepsOneList() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestConversationListActivity.start(from);
        FragmentActivity screen = Robolectric.buildActivity(TestConversationListActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().recreate().get();
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof ConversationListFragment).count());
    }

    @Test
    public void theMessageTabShowsItsTitleOverTheList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its title view can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment("Chats", null)).commitNow();
        assertEquals("Chats", ((TextView) host.findViewById(R.id.conversation_title)).getText().toString());
        RecyclerView list = host.findViewById(R.id.conversation_list);
        // Two conversations, one for each peer that wrote in setUp.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }
}
