/*
 * Tests FemaleStatisticsFragment on a host activity opened through show. With full data, it fills
 * the first card, hides the missing second card, selects the first tab, swaps items when the other
 * tab is tapped and explains a card in a dialog. With an empty Statistics, the fragment hides its
 * own view.
 */
package com.zenlemex.chatapp.match;

import static com.zenlemex.chatapp.friends.FriendsTestSupport.show;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.friends.model.Pos1;
import com.zenlemex.chatapp.friends.model.PosTab;
import com.zenlemex.chatapp.friends.model.Statistics;
import com.zenlemex.chatapp.friends.model.StatisticsItem;
import com.zenlemex.chatapp.match.fragment.FemaleStatisticsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FemaleStatisticsFragmentTest {

    /**
     * Reads the text of a TextView found by id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCardsAndTabsAndExplainsAnItem() {
        // The second card is null, so vPos2 is expected gone; Week has two items and Month one, so
        // switching to Month hides the second item view.
        Statistics statistics = new Statistics(new Pos1("Calls", "12", "Calls this week"), null,
                new PosTab("Week", Arrays.asList(new StatisticsItem("90%", "Answered", "Calls you answered", 3), new StatisticsItem("5", "Gifts", null, 1))),
                new PosTab("Month", Collections.singletonList(new StatisticsItem("70%", "Answered", null, 2))));
        FemaleStatisticsFragment page = show(FemaleStatisticsFragment.newInstance(statistics));
        View root = page.requireView();
        assertEquals("12", text(root, R.id.vValuePos1));
        assertEquals(View.GONE, root.findViewById(R.id.vPos2).getVisibility());
        ViewGroup items = root.findViewById(R.id.vHorizontalItems);
        assertTrue(root.findViewById(R.id.vPos3).isSelected());
        // Each item view's first child holds the value.
        assertEquals("90%", ((TextView) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, items.getChildAt(1).getVisibility());

        // tap waits before clicking, so the repeat-click guard does not drop it.
        tap(root.findViewById(R.id.vPos4));
        assertTrue(root.findViewById(R.id.vPos4).isSelected());
        assertEquals("70%", ((TextView) ((ViewGroup) items.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, items.getChildAt(1).getVisibility());

        // The explanation dialog shows the first card's third string.
        tap(root.findViewById(R.id.vExplanation1));
        assertEquals("Calls this week", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.gj.basemodule.R.id.tvDialogMessage));
    }

    @Test
    public void hidesItselfWithoutStatistics() {
        // A no-argument Statistics carries no data, so the fragment hides its root view.
        FemaleStatisticsFragment page = show(FemaleStatisticsFragment.newInstance(new Statistics()));
        assertEquals(View.GONE, page.requireView().getVisibility());
    }
}
