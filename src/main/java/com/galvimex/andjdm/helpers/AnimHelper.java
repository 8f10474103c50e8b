/*
 * Starts short property and view animations on views, and feeds a scroll offset to NewsOverview
 * for a parallax effect. zoomInBounce, fadeIn and moveViewTo start their animation before
 * returning it, so callers get a running animator they can cancel or listen to. The three
 * interpolators are created lazily on first use and then shared by later calls.
 */
package com.galvimex.andjdm.helpers;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.galvimex.andjdm.R;
import com.galvimex.andjdm.ui.news.NewsOverview;

public final class AnimHelper {

    private static AccelerateInterpolator sAccelerateInterpolator;
    private static LinearInterpolator sLinearInterpolator;
    private static BounceInterpolator sBounceInterpolator;

    /**
     * Durations are in milliseconds. DURATION_SHORT is used by every timed animation here unless
     * moveViewTo is given its own duration.
     */
    public final static int DURATION_LONG = 1000;
    public final static int DURATION_SHORT = 500;
    public final static int DURATION_SHORTEST = 300;

    private AnimHelper() {

    }

    /**
     * Scales both axes from 1 to 1.2 and back to 1 over 500 ms. The bounce interpolator shapes the
     * whole path rather than only the return.
     */
    public static AnimatorSet zoomInBounce(View view) {
        if (sBounceInterpolator == null) {
            sBounceInterpolator = new BounceInterpolator();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.2f, 1f);
        animatorSet.play(scaleXAnimation).with(scaleYAnimation);
        animatorSet.setInterpolator(sBounceInterpolator);
        animatorSet.setDuration(DURATION_SHORT);
        animatorSet.start();
        view.invalidate();
        return animatorSet;
    }

    public static ObjectAnimator fadeIn(View view) {
        if (sLinearInterpolator == null) {
            sLinearInterpolator = new LinearInterpolator();
        }
        // Starts from half opacity, not zero, so a fully transparent view jumps to 0.5 at once and
        // then fades to 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", .5f, 1f);
        alpha.setDuration(DURATION_SHORT);
        alpha.setInterpolator(sLinearInterpolator);
        alpha.start();
        return alpha;
    }

    public static AnimatorSet moveViewTo(View view, float x, float y) {
        return moveViewTo(view, x, y, DURATION_SHORT);
    }

    /**
     * Animates absolute x and y from the view's position read once at call time. The accelerate
     * interpolator makes the move speed up toward the target.
     */
    public static AnimatorSet moveViewTo(View view, float x, float y, int duration) {
        if (sAccelerateInterpolator == null) {
            sAccelerateInterpolator = new AccelerateInterpolator();
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, "x", view.getX(), x);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, "y", view.getY(), y);
        animatorSet.play(scaleXAnimation).with(scaleYAnimation);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(sAccelerateInterpolator);
        animatorSet.start();

        return animatorSet;
    }

    /**
     * Only a ColorDrawable background gives a starting colour. Any other background, or none,
     * starts from 0, which is fully transparent, and ArgbEvaluator blends alpha along with the
     * colour. The start is delayed by the animation_duration_fast integer resource.
     */
    public static void changeViewColor(View view, int colorTo) {
        Drawable background = view.getBackground();
        int colorFrom = 0;
        if (background instanceof ColorDrawable)
            colorFrom = ((ColorDrawable) background).getColor();
        ObjectAnimator animator = ObjectAnimator.ofObject(view, "backgroundColor", new ArgbEvaluator(), colorFrom, colorTo);
        animator.setDuration(DURATION_SHORT);
        animator.setStartDelay(view.getResources().getInteger(R.integer.animation_duration_fast));
        animator.start();
    }

    public static void favoriteAnimation(View favoriteImg) {
        // Scales to 1.2 around the view's own centre (pivot 0.5, 0.5). One reverse repeat brings
        // it back, so the effect takes 1000 ms in total.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(DURATION_SHORT);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        favoriteImg.startAnimation(scaleAnimation);
    }

    /**
     * We calculate the middle of the screen,
     * take the current on-screen position of the newsOverview view,
     * subtract half of the screen width from it and send that data to the Parallax animation.
     * <p>
     * (e.g. if the view is at the left edge of the screen, its x location is 0,
     * and half of the screen width will be something like 600,
     * so this subtraction will give a result of -600.)
     *
     * @param newsOverview Current newsOverview
     */
    public static void parallaxAnimation(NewsOverview newsOverview) {
        if (newsOverview != null) {
            int[] location = new int[2];
            newsOverview.getLocationOnScreen(location);
            // The offset is the view's left edge on screen minus half the screen width, using
            // integer division. For example, on a 1080-pixel screen a view at x = 0 gives 0 - 540
            // = -540.
            newsOverview.onPageScrolledHorizontal(location[0] - newsOverview.getContext().getResources().getDisplayMetrics().widthPixels / 2);
        }
    }
}
