/*
 * Plays a circular reveal when a screen opens from a tapped point, and a matching collapse when it
 * closes. The constructor reads the reveal centre from two intent extras. If both extras are
 * present, it hides the root view and waits for the first layout pass before calling
 * revealActivity; otherwise it just shows the root and scroll views. revealActivity grows the
 * circle, keeps the scroll view hidden until the circle finishes, and fades the root background
 * toward white. unRevealActivity shrinks the circle back to the stored centre and then finishes
 * the activity.
 */
package com.david.divelog.HelperClasses;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.david.divelog.R;

public class RevealAnimation {

    /**
     * Intent keys for the reveal centre in pixels; a caller must put both, because the constructor
     * only animates when the pair is present.
     */
    public static final String EXTRA_CIRCULAR_REVEAL_X = "EXTRA_CIRCULAR_REVEAL_X";
    public static final String EXTRA_CIRCULAR_REVEAL_Y = "EXTRA_CIRCULAR_REVEAL_Y";

    private final View mView;
    private final View scroll;
    private int revealX;
    private int revealY;
    private Activity mActivity;

    public RevealAnimation(View view, Intent intent, Activity activity, View scrollView) {
        mView = view;
        mActivity = activity;
        scroll = scrollView;
        //checks if the animation should be run or not. If the reveal coordinates are present then the animation on open will run.
        if (intent.hasExtra(EXTRA_CIRCULAR_REVEAL_X) && intent.hasExtra(EXTRA_CIRCULAR_REVEAL_Y)) {

            // The view stays hidden until the first layout pass, because the reveal needs the
            // measured width and height, which are zero before layout.
            mView.setVisibility(View.INVISIBLE);
            revealX = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_X, 0);
            revealY = intent.getIntExtra(EXTRA_CIRCULAR_REVEAL_Y, 0);
            ViewTreeObserver viewTreeObserver = mView.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {

                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        revealActivity(revealX, revealY);
                        // The listener is removed after its first call, so later layout passes do
                        // not restart the reveal.
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        } else {
            mView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    public void revealActivity(int x, int y) {
        // The radius is 1.1 times the longer side; for example, a 1080 by 1920 view gives 1920 *
        // 1.1 = 2112 pixels.
        float finalRadius = (float) (Math.max(mView.getWidth(), mView.getHeight()) * 1.1);
        Animator animator = ViewAnimationUtils.createCircularReveal(mView, x, y, 0, finalRadius);

        animator.setInterpolator(new FastOutSlowInInterpolator());
        mView.setVisibility(View.VISIBLE);
        // The scroll view stays invisible while the circle grows and is shown again in
        // onAnimationEnd.
        scroll.setVisibility(View.INVISIBLE);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scroll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        int colorFrom = mActivity.getResources().getColor(R.color.colorPrimaryDark);
        int colorTo = Color.WHITE;

        startColorAnimation(mView, colorFrom, colorTo, 2000, scroll);
    }

    /**
     * ArgbEvaluator blends each colour channel separately, so the background passes through mixed
     * tones instead of jumping; each frame's blended value is set as the view's background.
     */
    static void startColorAnimation(final View view, int colorFrom, int colorTo, int duration, View scrollView) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setIntValues(colorFrom, colorTo);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }


    public void unRevealActivity() {
        float finalRadius = (float) (Math.max(mView.getWidth(), mView.getHeight()) * 1.1);
        // Runs from full radius down to 0 around revealX and revealY; both stay 0 when the intent
        // carried no coordinates, so the circle then closes toward the top-left corner.
        Animator animator = ViewAnimationUtils.createCircularReveal(mView, revealX, revealY, finalRadius, 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mView.setVisibility(View.INVISIBLE);
                mActivity.finish();
                // Passing 0 for both animations suppresses the default window transition, so the
                // collapse is the only visible exit effect.
                mActivity.overridePendingTransition(0, 0);
            }
        });
        animator.start();

    }

}
