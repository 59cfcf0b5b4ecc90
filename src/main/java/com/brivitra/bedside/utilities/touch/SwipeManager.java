/*
 * Reports a horizontal swipe as soon as horizontal travel from the down point passes a slop in
 * pixels. Unlike the scroll variant, it ignores vertical travel and keeps no lock, so every move
 * past the slop asks to take over the gesture.
 */
package com.brivitra.bedside.utilities.touch;

import android.content.Context;
import android.view.MotionEvent;

public class SwipeManager {

    private final int defaultSlopDp = 10;
    private int touchSlop = 0;

    private float downX;

    public SwipeManager(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        touchSlop = (int) (defaultSlopDp* scale + 0.5f);
    }

    public TouchInterceptResult interceptTouch(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return new TouchInterceptResult(false, true);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return new TouchInterceptResult(false, true);
            case MotionEvent.ACTION_MOVE:
                float xDiff = ev.getX() - downX;
                // Either direction counts, so a drift of -25 px passes a slop of 20.
                if (Math.abs(xDiff) > touchSlop) {
                    return new TouchInterceptResult(true, false);
                }
                break;
        }
        return new TouchInterceptResult(false, false);
    }
}
