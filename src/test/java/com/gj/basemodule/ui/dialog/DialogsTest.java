/*
 * Robolectric tests of the dialog helpers, each hosted in a FragmentActivity whose lifecycle is
 * driven by its controller. CommonDialog is checked for hiding its buttons, placing a custom
 * content view, and not showing once its host is destroyed. Sheet, a minimal AbstractDialog that
 * counts initViews calls, is used to check three things: showActivitySafely waits until the host
 * resumes, setDestroyDialog drops a pending show, and showIfActivityAvailable attaches to the
 * started activity. SafeDialogShower is checked to dismiss a plain Dialog when its activity is
 * destroyed.
 */
package com.gj.basemodule.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Smallest AbstractDialog: it uses a platform list-item layout and an initViews that only
     * counts, so a test can confirm initViews ran exactly once.
     */
    public static class Sheet extends AbstractDialog {
        int inits;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
            // Counts calls so the test can check that initViews ran once.
            inits++;
        }
    }

    @Test
    public void commonDialogShowsItsPartsAndClosesOnAButton() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = controller.get();
        List<View> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(host).setTitle("Title").setMessage("Message")
                .setSingleButton(true).setPositiveListener(clicks::add).build();
        dialog.show();
        assertTrue(dialog.isShowing());
        // With a single button, the negative button is gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDialogNegative).getVisibility());
        // One positive click both reaches the listener and closes the dialog.
        dialog.findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());

        TextView custom = new TextView(host);
        CommonDialog withView = new CommonDialog.Builder(host).setContentView(custom).setStyle(CommonDialog.STYLE_BOTH).build();
        // The custom view is added directly inside the content frame.
        assertSame(withView.findViewById(R.id.flDialogContent), custom.getParent());
        // A dialog built with a content view and STYLE_BOTH hides its button row.
        assertEquals(View.GONE, withView.findViewById(R.id.llDialogButtons).getVisibility());

        // Once the host is destroyed, show() on a new dialog must return without throwing and
        // leave the dialog unshown.
        controller.pause().stop().destroy();
        CommonDialog late = new CommonDialog.Builder(host).setMessage("late").build();
        late.show();
        assertFalse(late.isShowing());
    }

    @Test
    public void safeShowWaitsForTheOwnerAndDismissFollowsItsEnd() {
        // Only created, not started, so both safe shows must wait for the host.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity host = controller.get();
        Sheet sheet = new Sheet();
        Sheet dropped = new Sheet();
        sheet.showActivitySafely(host, "sheet");
        dropped.showActivitySafely(host, "dropped");
        // Set after the show was queued. The dropped sheet must still never be added once the host
        // resumes.
        dropped.setDestroyDialog(true);
        // Nothing has been added while the host is only created.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("sheet"));

        controller.start().resume();
        // Runs the work posted on the main looper, which includes the queued show.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getDialog().isShowing());
        assertEquals(1, sheet.inits);
        // The sheet marked for destruction was never added.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("dropped"));

        Dialog plain = new Dialog(host);
        plain.show();
        // Registered while the dialog is showing, so the dialog stays up until the destroy below.
        SafeDialogShower.INSTANCE.dismissWhenActivityDestroyed(host, plain);
        assertTrue(plain.isShowing());
        controller.pause().stop().destroy();
        assertFalse(plain.isShowing());
    }

    @Test
    public void showIfActivityAvailableUsesTheStartedTopActivity() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Sheet sheet = new Sheet();
        // The activity built just above is started and on top, so the call succeeds and the sheet
        // attaches to it once the looper runs.
        assertTrue(sheet.showIfActivityAvailable());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(host, sheet.requireActivity());
    }
}
