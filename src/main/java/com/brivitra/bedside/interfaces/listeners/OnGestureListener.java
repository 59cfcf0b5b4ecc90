/*
 * Turns raw touches on a view into tap, double-tap and four-way swipe callbacks. onTouch hands
 * each event to a GestureDetector, whose nested GestureListener calls back into the owning
 * instance, and subclasses override only the hooks they need. Each hook's return value flows back
 * through the detector as onTouch's result.
 */
package com.brivitra.bedside.interfaces.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.brivitra.bedside.BedsideApplication;

public class OnGestureListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public OnGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener(this));
    }

    /**
     * Hooks default to false, meaning not handled; an override acts and returns true to consume
     * the gesture.
     */
    public boolean onSingleTap() {
        return false;
    }

    public boolean onDoubleTap() {
        return false;
    }

    public boolean onSwipeUp() {
        return false;
    }

    public boolean onSwipeLeft() {
        return false;
    }

    public boolean onSwipeDown() {
        return false;
    }

    public boolean onSwipeRight() {
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return gestureDetector.onTouchEvent(motionEvent);
    }

    private static final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both thresholds are read once at class load from the application context, so
         * BedsideApplication.instance must exist before the first listener is built.
         */
        private static final int touchSlop = ViewConfiguration.get(BedsideApplication.instance).getScaledTouchSlop();
        private static final int minFlingVelocity = ViewConfiguration.get(BedsideApplication.instance).getScaledMinimumFlingVelocity();

        private OnGestureListener owner;

        public GestureListener(OnGestureListener owner) {
            this.owner = owner;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            // Claiming the down event makes onTouch return true for it, so the view keeps
            // receiving the rest of the gesture and taps and flings can be detected.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return owner.onSingleTap();
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return owner.onDoubleTap();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;

            try {

                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                // The longer axis of movement picks the direction, and a tie goes vertical. From
                // (100,100) to (300,130), diffX 200 beats diffY 30, and if it also beats touchSlop
                // with a fast enough x velocity, onSwipeRight runs.
                if (Math.abs(diffX) > Math.abs(diffY)) {

                    if (Math.abs(diffX) > touchSlop && Math.abs(velocityX) > minFlingVelocity) {
                        result = diffX > 0 ? owner.onSwipeRight() : owner.onSwipeLeft();
                    }

                } else if (Math.abs(diffY) > touchSlop && Math.abs(velocityY) > minFlingVelocity) {
                    // Screen y grows downward, so a positive diffY means a swipe down.
                    result = diffY > 0 ? owner.onSwipeDown() : owner.onSwipeUp();
                }

            } catch (Exception exc) {
                // errors are ignored; the fling is then reported as not handled
            }

            return result;

        }

    }

}
