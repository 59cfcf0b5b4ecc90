package com.brivitra.bedside;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

/**
 * Robolectric gives a SurfaceView no surface: nothing calls its holder's callbacks, the holder's lockCanvas answers
 * null and the window's drawing leaves the view empty, so a graph drawn by its own thread (GraphView) never shows.
 * For the start this one plays the window manager and the compositor: {@link #show} gives the view a surface of its
 * size (surfaceCreated, then surfaceChanged), lockCanvas draws into it, and the view draws it in its place. Set for
 * the start alone (Start's @Config); the tests call the callbacks themselves.
 */
@Implements(SurfaceView.class)
public class SurfaceStandIn extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private final Surface surface = new Surface();
    private Bitmap frame;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return surface;
    }

    /** Gives the laid-out view its surface, as the window manager does, unless it has one. */
    void show() {
        if (frame == null && view.getWidth() > 0 && view.getHeight() > 0) {
            frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
                callback.surfaceCreated(surface);
            }
            surface.emitSurfaceChanged(surface.getRequestedFormat(), frame.getWidth(), frame.getHeight());
        }
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }

    private class Surface extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            return lockCanvas(null);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return frame == null ? null : new Canvas(frame);
        }
    }
}
