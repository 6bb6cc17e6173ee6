/*
 * Builds a chain of property animations on one or more views and plays it. The builder methods
 * collect ObjectAnimators in current. close turns them into one AnimatorSet step with this
 * builder's duration, and start plays every step in order. thenAnimate closes the step and returns
 * a new builder that shares the same steps list and onStart. So start has to be called on the last
 * builder of the chain, and onStop counts only when it is set on that builder.
 */
package chat.graphics.anim.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Chained view animations: animate(view) starts a step (its properties play together for its
 * duration), thenAnimate(view) adds the next step; onStart and onStop run at the start of the first
 * step and the end of the last.
 */
public class ViewAnimation {
    /**
     * This list is shared by every builder of one chain, so the steps closed by earlier builders
     * are played by the last builder's start.
     */
    private final List<AnimatorSet> steps;
    private final List<Animator> current = new ArrayList<>();
    private final View view;
    /**
     * Each builder starts at 300 ms, because thenAnimate does not carry the previous step's
     * duration over.
     */
    private long duration = 300;
    private Runnable onStart;
    private Runnable onStop;

    private ViewAnimation(View view, List<AnimatorSet> steps) {
        this.view = view;
        this.steps = steps;
    }

    public static ViewAnimation animate(View view) {
        return new ViewAnimation(view, new ArrayList<>());
    }

    private ViewAnimation property(String name, float... values) {
        current.add(ObjectAnimator.ofFloat(view, name, values));
        return this;
    }

    public ViewAnimation scale(float... values) {
        // Both axes get the same values, so scale(1f, 1.2f) grows the view by a fifth in width and
        // in height.
        return property("scaleX", values).property("scaleY", values);
    }

    public ViewAnimation alpha(float... values) {
        return property("alpha", values);
    }

    public ViewAnimation rotation(float... values) {
        return property("rotation", values);
    }

    /**
     * The pivot is set on the view at once, not animated, so it holds for every step that animates
     * this view.
     */
    public ViewAnimation pivotX(float pivot) {
        view.setPivotX(pivot);
        return this;
    }

    public ViewAnimation pivotY(float pivot) {
        view.setPivotY(pivot);
        return this;
    }

    public ViewAnimation duration(long millis) {
        duration = millis;
        return this;
    }

    public ViewAnimation onStart(Runnable action) {
        onStart = action;
        return this;
    }

    public ViewAnimation onStop(Runnable action) {
        onStop = action;
        return this;
    }

    private void close() {
        AnimatorSet step = new AnimatorSet();
        step.playTogether(current);
        step.setDuration(duration);
        steps.add(step);
    }

    public ViewAnimation thenAnimate(View next) {
        close();
        // The new builder gets the shared steps and onStart, but onStop is left unset.
        ViewAnimation chain = new ViewAnimation(next, steps);
        chain.onStart = onStart;
        return chain;
    }

    public void start() {
        close();
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(new ArrayList<>(steps));
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (onStart != null) {
                    onStart.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onStop != null) {
                    onStop.run();
                }
            }
        });
        all.start();
    }
}
