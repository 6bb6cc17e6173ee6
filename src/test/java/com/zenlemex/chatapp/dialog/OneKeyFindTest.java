package com.zenlemex.chatapp.dialog;

import static com.zenlemex.chatapp.friends.FriendsTestSupport.idle;
import static com.zenlemex.chatapp.friends.FriendsTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.xianglianchat.videoyy.R;
import com.zenlemex.chatapp.view.ConditionLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class OneKeyFindTest {

    private static OneKeyFindBottomFilterDialog open(FragmentActivity host, int type, List<Object> results) {
        OneKeyFindBottomFilterDialog dialog = OneKeyFindBottomFilterDialog.Companion.newInstance(type);
        dialog.setCompleteListener(result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        dialog.show(host.getSupportFragmentManager(), "filter");
        idle(Duration.ZERO);
        return dialog;
    }

    @Test
    public void theBottomFilterGivesThePickedPositionOrAgesAndCancelGivesNothing() {
        FragmentActivity host = Robolectric.buildActivity(com.zenlemex.chatapp.activity.ExtrasActivity.class).setup().get();
        List<Object> results = new ArrayList<>();

        OneKeyFindBottomFilterDialog single = open(host, 0, results);
        ViewGroup container = single.requireView().findViewById(R.id.container_fl);
        ((RadioGroup) container.getChildAt(0)).check(3);
        tap(single.requireView().findViewById(R.id.right_btn));
        assertEquals(2, ((OneKeyFindBottomFilterDialog.FilterResult.PositionResult) results.get(0)).getPosition());

        OneKeyFindBottomFilterDialog ages = open(host, 1, results);
        ViewGroup range = (ViewGroup) ((ViewGroup) ages.requireView().findViewById(R.id.container_fl)).getChildAt(0);
        ((SeekBar) range.getChildAt(2)).setProgress(30 - 18);
        tap(ages.requireView().findViewById(R.id.right_btn));
        OneKeyFindBottomFilterDialog.FilterResult.AgeRangeResult picked = (OneKeyFindBottomFilterDialog.FilterResult.AgeRangeResult) results.get(1);
        assertEquals(18, picked.getAgeMin());
        assertEquals(30, picked.getAgeMax());

        OneKeyFindBottomFilterDialog cancelled = open(host, 1, results);
        tap(cancelled.requireView().findViewById(R.id.left_btn));
        assertEquals(2, results.size());
    }

    @Test
    public void theConditionRowReportsItsTypeAndFitsALongValue() {
        FragmentActivity host = Robolectric.buildActivity(com.zenlemex.chatapp.activity.ExtrasActivity.class).setup().get();
        ConditionLineView row = new ConditionLineView(host);
        List<Integer> tapped = new ArrayList<>();
        row.setFilterType(2);
        row.setResultCallback(type -> {
            tapped.add(type);
            return Unit.INSTANCE;
        });
        row.setText("Region", "Somewhere far away");
        TextView value = row.findViewById(R.id.value_tv);
        assertEquals(1, value.getMaxLines());
        assertEquals(TextUtils.TruncateAt.END, value.getEllipsize());
        value.performClick();
        assertEquals(List.of(2), tapped);
    }
}
