/*
 * Drives ChooseAudioTagDialog under Robolectric: tapping a row moves the single selection, cancel
 * puts back the selection the dialog had when shown, and confirm passes the selected AudioTag to
 * the callback. The same dialog instance is shown three times, so each step depends on the state
 * the previous one left.
 */
package com.lormedex.calridex.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.model.AudioTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ChooseAudioTagDialogTest {

    private static void tap(ChooseAudioTagDialog dialog, int position) {
        // Lets pending adapter updates run, then measures and lays out the list in a 1080x1920 box
        // so the view holder at the given position exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void oneTagIsChosenCancelRestoresTheEarlierOneAndConfirmReturnsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AudioTag> confirmed = new ArrayList<>();
        ChooseAudioTagDialog dialog = new ChooseAudioTagDialog(activity, tag -> {
            confirmed.add(tag);
            return Unit.INSTANCE;
        });
        AudioTag music = new AudioTag("Music");
        AudioTag talk = new AudioTag("Talk");
        AudioTag games = new AudioTag("Games");
        // Music starts selected and is also passed to updateTags as the current tag, which is what
        // cancel restores later.
        music.setSelected(true);
        dialog.show();
        dialog.updateTags(Arrays.asList(music, talk, games), music);

        // Tapping position 1 selects talk and clears music. Cancel then reverses this without
        // calling the callback.
        tap(dialog, 1);
        assertTrue(talk.isSelected());
        assertFalse(music.isSelected());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(music.isSelected());
        assertFalse(talk.isSelected());
        assertTrue(confirmed.isEmpty());

        dialog.show();
        // Confirming with no change returns music.
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Arrays.asList(music), confirmed);

        dialog.show();
        // Tapping position 2 and confirming returns games as the second callback value and leaves
        // music cleared.
        tap(dialog, 2);
        dialog.findViewById(R.id.btnConfirm).performClick();
        assertSame(games, confirmed.get(1));
        assertFalse(music.isSelected());
    }
}
