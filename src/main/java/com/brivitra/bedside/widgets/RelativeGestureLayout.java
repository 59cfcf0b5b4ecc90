/*
 * A RelativeLayout that lets an optional GestureDetector see every touch event dispatched to it,
 * before its children, without changing normal dispatch.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeGestureLayout extends RelativeLayout {

    private GestureDetector gestureDetector;

    public RelativeGestureLayout(Context context) {
        super(context);
    }

    public RelativeGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeGestureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The detector's result is ignored, so gestures never stop children from receiving the
        // event.
        if(gestureDetector != null)
            gestureDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener listener){
        // Replaces any earlier detector. Until this is called, no gestures are detected.
        this.gestureDetector = new GestureDetector(getContext(), listener);
    }
}
