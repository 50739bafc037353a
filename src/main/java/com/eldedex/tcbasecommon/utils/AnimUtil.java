package com.eldedex.tcbasecommon.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Enter and exit animations for buglet views sliding in at the top of the screen. Each takes
 * 300 ms, within the 500 ms that DefaultBugletDialog leaves for its out animation.
 */
public class AnimUtil {
    public static final long DURATION = 300;

    public interface AnimEndListener {
        void animEnd();
    }

    /**
     * Moves the view's translationY from from to to, then calls listener, which may be null.
     */
    public static void translateY(View view, float from, float to, final AnimEndListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.animEnd();
            }
        });
        animator.start();
    }

    /**
     * Slides the view down from above its resting position while fading it in.
     */
    public static void animateIn(View view) {
        showAnim(view);
    }

    /**
     * Same as animateIn, returning the started set.
     */
    public static AnimatorSet showAnim(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
        set.setDuration(DURATION);
        set.start();
        return set;
    }

    /**
     * Slides the view up by its height while fading it out, then restores translation and alpha
     * and calls listener, which may be null.
     */
    public static void animateOut(final View view, final AnimEndListener listener) {
        hideAnim(view, listener);
    }

    /**
     * Same as animateOut, returning the started set so the caller can cancel it.
     */
    public static AnimatorSet hideAnim(final View view, final AnimEndListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight()),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationY(0);
                view.setAlpha(1f);
                if (listener != null) listener.animEnd();
            }
        });
        set.start();
        return set;
    }

    /**
     * Fades the view in (alpha 0 to 1), then runs end, which may be null. With no view, end runs
     * at once. Half-screen sheets fade their shader in with this.
     */
    public static void animateIn(View view, final Runnable end) {
        fade(view, 0f, 1f, end);
    }

    /**
     * Fades the view out (alpha 1 to 0), then runs end, which may be null. With no view, end runs
     * at once.
     */
    public static void animateOut(View view, final Runnable end) {
        fade(view, 1f, 0f, end);
    }

    /**
     * Runs the view's exit animation (a fade out), then the action.
     */
    public static void runAnimated(View view, final Runnable action) {
        fade(view, 1f, 0f, action);
    }

    private static void fade(View view, float from, float to, final Runnable end) {
        if (view == null) {
            if (end != null) end.run();
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (end != null) end.run();
            }
        });
        animator.start();
    }
}
