/*
 * Checks Kotlin extension functions that add and replace fragments in an activity and in a parent
 * fragment, and that install a toolbar as the action bar. Ids 1, 2 and 3 are the activity's
 * content frame, the host fragment's child container and the toolbar. Fragment lookups are done
 * only after the main looper has run the pending transactions.
 */
package com.lormedex.calridex.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

    /** A fragment with a container for child fragments. */
    public static class HostFragment extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle state) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            // Id 2 is the container that replaceFragmentInFragment targets below, so child
            // fragments have a view to go into.
            frame.setId(2);
            return frame;
        }
    }

    @Test
    public void fragmentsGoIntoActivitiesAndFragmentsAndTheActionBarIsSetUp() {
        // AppCompatActivity provides the support fragment manager and support action bar that the
        // extensions and assertions use.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.setId(1);
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setId(3);
        content.addView(toolbar);
        activity.setContentView(content);

        Fragment headless = new Fragment();
        HostFragment host = new HostFragment();
        FragmentActivityExtensionsKt.addFragmentToActivity(activity, headless, "headless");
        FragmentActivityExtensionsKt.replaceFragmentInActivity(activity, host, 1);
        // Running the main looper commits the queued transactions, so the tag and id lookups see
        // both fragments.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(headless, activity.getSupportFragmentManager().findFragmentByTag("headless"));
        assertSame(host, activity.getSupportFragmentManager().findFragmentById(1));

        Fragment child = new Fragment();
        Fragment childHeadless = new Fragment();
        FragmentExtensionsKt.replaceFragmentInFragment(host, child, 2);
        FragmentExtensionsKt.addFragmentToFragment(host, childHeadless, "child");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(child, host.getChildFragmentManager().findFragmentById(2));
        assertSame(childHeadless, host.getChildFragmentManager().findFragmentByTag("child"));

        // The toolbar with id 3 becomes the action bar, and the lambda receives it to set the
        // title that the assertion then reads.
        FragmentActivityExtensionsKt.setupActionBar(activity, 3, bar -> {
            bar.setTitle("Recharge");
            return Unit.INSTANCE;
        });
        assertEquals("Recharge", activity.getSupportActionBar().getTitle());
    }
}
