/*
 * Robolectric tests for two fragment bases, each fragment added to a fresh FragmentActivity with
 * an immediate commit. BaseKotlinFragment must run its setup hooks once, in order, after its view
 * exists, keep that view across detach and attach, and pass handler messages and page-shown calls
 * to its hooks. BaseMvpFragment must call its lazy load and hide hooks as the user-visible hint
 * changes.
 */
package com.gj.basemodule.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentsTest {

    /** A Kotlin-base page that gives its hooks under the first set of names. */
    public static class KotlinPage extends BaseKotlinFragment {
        /**
         * Records each hook call in order; initViews also records whether requireView() is the
         * base's rootView.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutRes() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initMembers() {
            calls.add("initMembers");
        }

        @Override
        protected void initViews() {
            calls.add("initViews " + (requireView() == rootView));
        }

        @Override
        protected void setEventsListeners() {
            calls.add("setEventsListeners");
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
            calls.add("initData");
        }

        @Override
        protected void handleMessage(Message msg) {
            calls.add("message " + msg.what);
        }

        @Override
        protected void onTabShown() {
            calls.add("shown");
        }
    }

    public static class LazyPage extends BaseMvpFragment {
        int loads;
        int hides;

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void initListeners() {
        }

        @Override
        protected void onLazyLoad() {
            loads++;
        }

        @Override
        protected void onLazyInvisible() {
            hides++;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so each test gets its own host activity.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private void add(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void kotlinBaseRunsEachHookOnceAfterItsViewExists() {
        KotlinPage page = new KotlinPage();
        add(page);
        assertEquals(List.of("initMembers", "initViews true", "setEventsListeners", "initData"), page.calls);
        View view = page.getView();

        // Detaching and attaching again must keep the same view and run no hook a second time,
        // leaving four entries.
        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertSame(view, page.getView());
        assertEquals(4, page.calls.size());

        // The posted message reaches handleMessage only after the main looper is drained.
        page.postEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        page.onPageShown();
        assertEquals(List.of("message 3", "shown"), page.calls.subList(4, 6));
    }

    @Test
    public void lazyPageLoadsWhenShownAndTellsWhenHidden() {
        LazyPage page = new LazyPage();
        // The hint is set before adding so the first load happens when the view is created;
        // turning it off calls onLazyInvisible, and turning it on again loads a second time.
        page.setUserVisibleHint(true);
        add(page);
        assertEquals(1, page.loads);

        page.setUserVisibleHint(false);
        assertEquals(1, page.hides);
        page.setUserVisibleHint(true);
        assertEquals(2, page.loads);
    }
}
