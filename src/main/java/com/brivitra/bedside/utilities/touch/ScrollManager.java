/*
 * Decides, one event at a time, whether a parent should take over a touch gesture because it has
 * become a horizontal drag. Each down event records the start point and resets the state. Each
 * move is measured against a slop in pixels. Once vertical travel passes the slop, the gesture is
 * locked as vertical and is never taken over until the next down event.
 */
package com.brivitra.bedside.utilities.touch;

import android.content.Context;
import android.view.MotionEvent;

public class ScrollManager {

    private final int defaultSlopDp = 10;
    private int touchSlop = 0;

    private float downX;
    private float downY;

    private final int stateIdle = 0;
    private final int stateVertical = 1;
    private final int stateHorizontal = 2;
    private int gestureState = stateIdle;

    public ScrollManager(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels and rounds to the nearest pixel. For example, density 2.625
        // gives 26.25 + 0.5 = 26.75, truncated to 26.
        touchSlop = (int) (defaultSlopDp* scale + 0.5f);
    }

    public TouchInterceptResult interceptTouch(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Resetting here stops a vertical lock from the previous gesture from blocking
                // this one.
                gestureState = stateIdle;
                return new TouchInterceptResult(false, true);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return new TouchInterceptResult(false, true);
            case MotionEvent.ACTION_MOVE:
                // A locked vertical gesture skips the distance checks, so later sideways drift is
                // ignored.
                if (gestureState == stateVertical) {
                    return new TouchInterceptResult(false, false);
                }
                float xDiff = ev.getX() - downX;
                float yDiff = ev.getY() - downY;
                // Vertical is tested first, so a diagonal move of (30, 30) with a slop of 20
                // counts as vertical.
                if (Math.abs(yDiff) > touchSlop) {
                    gestureState = stateVertical;
                    return new TouchInterceptResult(false, false);
                }
                if (Math.abs(xDiff) > touchSlop) {
                    gestureState = stateHorizontal;
                    return new TouchInterceptResult(true, false);
                }
                break;
        }
        // Moves still within the slop, and any other action, neither take over nor consume the
        // event.
        return new TouchInterceptResult(false, false);
    }
}
