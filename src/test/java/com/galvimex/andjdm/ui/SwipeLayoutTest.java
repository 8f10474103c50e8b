/*
 * Drives a SwipeLayout that wraps a ScrollView with synthetic touches, and checks when it reports
 * top and bottom swipes by the listener calls each gesture records. The pull helper sends a down,
 * a move just past the touch slop, a move by the chosen distance and an up through
 * dispatchTouchEvent, then hands back a copy of the calls. The assertions run in order on shared
 * state: the list is scrolled to its end before the bottom checks, and bottom swipes stay off for
 * the last two pulls.
 */
package com.galvimex.andjdm.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pull past the top of the list is a top swipe, past its bottom a bottom swipe, and only a full
 * pull (120 dp) counts when the finger lifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeLayoutTest {

    private final List<String> mCalls = new ArrayList<>();
    private SwipeLayout mLayout;
    private float mSlop;

    @Test
    public void pullsPastTheTopAndTheBottomAreToldApart() {
        final Context context = RuntimeEnvironment.getApplication();
        // One pixel past the scaled touch slop, so the first move goes beyond the slop instead of
        // only reaching it.
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop() + 1;
        // The full pull in pixels is 120 dp times the density, for example 240 px at density 2.
        final float full = 120 * context.getResources().getDisplayMetrics().density;
        mLayout = new SwipeLayout(context);
        final ScrollView list = new ScrollView(context);
        final View content = new View(context);
        // 1000 px of content in the 200 px list leaves 800 px to scroll.
        content.setMinimumHeight(1000);
        list.addView(content);
        mLayout.addView(list);
        mLayout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        mLayout.layout(0, 0, 100, 200);
        mLayout.setOnRefreshListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onSwipeTop() {
                mCalls.add("top");
            }

            @Override
            public void onSwipeBottom() {
                mCalls.add("bottom");
            }

            @Override
            public void onSwipeTop(float percent) {
                mCalls.add("top " + percent);
            }

            @Override
            public void onSwipeBottom(float percent) {
                mCalls.add("bottom " + percent);
            }
        });

        // At the top of the list: pulling down is a top swipe, pulling up scrolls the list.
        assertEquals(Arrays.asList("top 0.0", "top 1.0", "top 0.0", "top"), pull(20, full));
        assertEquals(Arrays.asList(), pull(180, -full));

        // At its bottom: pulling up is a bottom swipe, which needs the full distance.
        list.scrollTo(0, 800);
        // A scroll of 800 is that end. Half the full pull reports 0.5 on the way but gives no
        // final bottom call.
        assertEquals(Arrays.asList("bottom 0.0", "bottom 0.5", "bottom 0.0"), pull(180, -full / 2));
        assertEquals(Arrays.asList("bottom 0.0", "bottom 1.0", "bottom 0.0", "bottom"), pull(180, -full));
        mLayout.enableSwipeBottom(false);
        assertEquals(Arrays.asList(), pull(180, -full));
        assertEquals(Arrays.asList(), pull(20, full));
    }

    /**
     * A finger down at y, past the touch slop, then distance further, and up; gives the calls.
     */
    private List<String> pull(float y, float distance) {
        mCalls.clear();
        final long time = SystemClock.uptimeMillis();
        // The drag starts mSlop past y in the pull's direction, so the slop move reports 0.0 and
        // the distance alone sets the fraction.
        final float start = y + Math.signum(distance) * mSlop;
        touch(time, MotionEvent.ACTION_DOWN, y);
        touch(time, MotionEvent.ACTION_MOVE, start);
        touch(time, MotionEvent.ACTION_MOVE, start + distance);
        touch(time, MotionEvent.ACTION_UP, start + distance);
        return new ArrayList<>(mCalls);
    }

    private void touch(long downTime, int action, float y) {
        // One pointer at x 50, mid-width. The event is recycled after dispatch because obtain
        // takes it from a pool.
        final MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 50, y, 0);
        mLayout.dispatchTouchEvent(event);
        event.recycle();
    }
}
