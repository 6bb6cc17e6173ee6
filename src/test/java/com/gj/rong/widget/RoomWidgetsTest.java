/*
 * Robolectric tests for two room widgets: VerticalLoopView, which steps through its items on
 * main-looper timers and calls getNextList for more, and ChatSquareItemBinder, which renders a
 * ChatSquareModel row in a MultiTypeAdapter and passes tapped rows to its callback. The Kotlin
 * function fields are set from Java as lambdas returning Unit.INSTANCE.
 */
package com.gj.rong.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.gj.rong.model.ChatSquareModel;
import com.gj.rong.widget.item.ChatSquareItemBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.res.base.R;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RoomWidgetsTest {

    @Test
    public void theLoopViewShowsEachItemInTurnAndAsksForMoreAtTheEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VerticalLoopView loop = new VerticalLoopView(activity);
        activity.setContentView(loop);
        List<Object> shown = new ArrayList<>();
        int[] asked = {0};
        // Binds each item into the view being shown and records it, so shown holds the items in
        // display order.
        loop.block = (view, item) -> {
            ((TextView) view).setText(String.valueOf(item));
            shown.add(item);
            return Unit.INSTANCE;
        };
        loop.getNextList = () -> {
            asked[0]++;
            return Unit.INSTANCE;
        };
        // setItems shows "a" at once. Each of the three idleFor steps of INTERVAL ms advances by
        // one item: "b", then "a" again, then "b". That gives four entries, and getNextList is
        // called once over the run.
        loop.setItems(Arrays.asList("a", "b"));
        assertEquals("a", ((TextView) loop.getCurrentView()).getText().toString());
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VerticalLoopView.INTERVAL));
        }
        assertEquals(Arrays.asList("a", "b", "a", "b"), shown);
        assertEquals(1, asked[0]);
    }

    @Test
    public void aChatSquareRowShowsTheRoomAndATapHandsItOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<ChatSquareModel> tapped = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ChatSquareModel.class, new ChatSquareItemBinder(model -> {
            tapped.add(model);
            return Unit.INSTANCE;
        }));
        // The second row passes false and 25 and is expected to read "25 online". The first row
        // passes true and 3 and is expected to read "Online".
        ChatSquareModel busy = new ChatSquareModel("12", null, "Plaza", "hello", false, 25);
        adapter.setItems(Arrays.asList(new ChatSquareModel("11", null, "Stars", "hi", true, 3), busy));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A fixed 800x1600 size gives the list room for both rows. The idle call runs the pending
        // layout, so getChildAt finds both children.
        activity.setContentView(list, new FrameLayout.LayoutParams(800, 1600));
        shadowOf(Looper.getMainLooper()).idle();

        TextView online = list.getChildAt(0).findViewById(R.id.tvOnLine);
        assertEquals("Online", online.getText().toString());
        assertEquals("25 online", ((TextView) list.getChildAt(1).findViewById(R.id.tvOnLine)).getText().toString());
        assertEquals("Plaza", ((TextView) list.getChildAt(1).findViewById(R.id.tvRoomName)).getText().toString());
        list.getChildAt(1).performClick();
        assertEquals(busy, tapped.get(0));
    }
}
