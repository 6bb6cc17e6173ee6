/*
 * Binds two RechargeData items through PayItemViewBinder in a MultiTypeAdapter, lays out a
 * RecyclerView so both rows get holders and checks each row's price, coins, struck original price
 * and selection. A click on the selected row must report its adapter position to the callback.
 */
package com.zenlemex.chatpay.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.MultiTypeAdapter;
import com.zenlemex.chatpay.R;
import com.zenlemex.chatpay.common.pay.RechargeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class PayItemViewBinderTest {

    /**
     * Builds one recharge option; a null normalRmb means the option has no original price to
     * strike out.
     */
    private static RechargeData option(String rmb, String coin, String normalRmb, boolean selected) {
        RechargeData data = new RechargeData();
        data.rmb = rmb;
        data.coin = coin;
        data.normalRmb = normalRmb;
        data.selected = selected;
        return data;
    }

    @Test
    public void aRowShowsPriceCoinsTheStruckOriginalPriceAndSelectionAndReportsItsTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> taps = new ArrayList<>();
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // The callback records the tapped position and returns Unit.INSTANCE, because the binder
        // takes a Kotlin function that returns Unit.
        adapter.register(RechargeData.class, new PayItemViewBinder(position -> {
            taps.add(position);
            return Unit.INSTANCE;
        }));
        // The first option is plain and unselected, and the second is discounted from 128 and
        // selected.
        adapter.setItems(Arrays.asList(option("6", "60", null, false), option("98", "980", "128", true)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Measure and layout make RecyclerView create holders for both rows; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View plain = list.findViewHolderForAdapterPosition(0).itemView;
        View discounted = list.findViewHolderForAdapterPosition(1).itemView;
        // The price is formatted through pay_rmb_format, so the test builds the expected text with
        // the same resource.
        assertEquals(activity.getString(R.string.pay_rmb_format, "6"), ((TextView) plain.findViewById(R.id.tvRMB)).getText().toString());
        assertEquals("60", ((TextView) plain.findViewById(R.id.tvCoin)).getText().toString());
        // A null original price hides the struck-out price view.
        assertEquals(View.GONE, plain.findViewById(R.id.tvNormalRMB).getVisibility());
        assertFalse(plain.findViewById(R.id.vBackground).isSelected());

        TextView original = discounted.findViewById(R.id.tvNormalRMB);
        assertEquals(View.VISIBLE, original.getVisibility());
        assertEquals(activity.getString(R.string.pay_rmb_format, "128"), original.getText().toString());
        // The strike-through flag is checked as a bit in the paint flags, so other flags may be
        // set too.
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertTrue(original.getPaint().isAntiAlias());
        assertTrue(discounted.findViewById(R.id.vBackground).isSelected());

        // Clicking the discounted row's background must report position 1 to the callback.
        discounted.findViewById(R.id.vBackground).performClick();
        assertEquals(Arrays.asList(1), taps);
    }
}
