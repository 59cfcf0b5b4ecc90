/*
 * Holds a process-wide singleton with two debug tool tip factories, a parallel array of enabled
 * flags and a map of saved screen positions keyed by view class. refresh walks the factories by
 * index. An enabled factory's cached view is attached to the nearest FrameLayout ancestor of the
 * activity's content view; a disabled one is removed from whatever parent holds it. ToolTipView
 * subclasses register with the activity lifecycle and restore their saved position when inflated
 * and on resume. They record a new position while dragged. The selector dialog reads and writes
 * the flags through getEnabledFlags and setEnabled.
 */
package com.brivitra.patientengagement.core.utilities.tooltips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;

import java.util.HashMap;

public class ToolTipManager {
    private static ToolTipManager instance = new ToolTipManager();

    static ToolTipManager getInstance() {
        return instance;
    }

    /**
     * This array, enabledFlags and getNames are matched by index (0 is web session, 1 is locales).
     * Adding a tool tip needs an entry in all three, or refresh and the dialog index past an
     * array's end.
     */
    private ToolTipFactory[] toolTipFactories =
            new ToolTipFactory[] {new WebSessionManagerToolTip(),
                                new LocaleToolTip()

                                };
    private boolean[] enabledFlags = new boolean[] {false, false};
    /**
     * Positions are keyed by view class, so each tool tip type keeps one position that is shared
     * across activities.
     */
    private HashMap<Class<? extends ToolTipView>, Point> positions = new HashMap<>();

    public interface ToolTipFactory {
        ToolTipView createToolTipView(Context context);
    }


    private static void attachView(Activity activity, ToolTipView view) {
        // The search starts at the content view's parent, so the content view itself is never
        // chosen even if it is a FrameLayout.
        ViewGroup frame = findFrameLayout(activity.findViewById(android.R.id.content));
        // Nothing happens when the view already sits in this frame, so setUp runs only when the
        // view moves into a different frame. It is first detached from any old parent because a
        // view can have only one parent.
        if (frame != null && frame != view.getParent()) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Elevation plus bringToFront keep the panel drawn above the activity's other children
            // in the frame.
            view.setElevation(24);
            view.bringToFront();
            view.setUp();
        }
    }

    /**
     * Attaches enabled tool tips and detaches disabled ones. It returns early only when an
     * application component exists outside an internal build; with no component at all it still proceeds.
     */
    public static void refresh(Activity activity) {
        IComponentBaseAPI baseContext = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if ((baseContext != null) && !baseContext.isInternalBuild()){
            return;
        }
        for (int i = 0; i < instance.toolTipFactories.length; i++) {
            if (instance.enabledFlags[i]) {
                // Each factory returns its cached view, so repeated refreshes reuse one view per
                // tool tip.
                ToolTipView view = instance.toolTipFactories[i].createToolTipView(activity);
                if (view != null) {
                    attachView(activity, view);
                }
            } else {
                ToolTipView view = instance.toolTipFactories[i].createToolTipView(activity);
                // A view that was never attached has no parent and is left as is.
                if (view.getParent() != null) {
                    view = instance.toolTipFactories[i].createToolTipView(activity);
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
    }

    /**
     * This is the backing array itself, not a copy, so changes made through it are what refresh
     * reads.
     */
    public static boolean[] getEnabledFlags() {
        return instance.enabledFlags;
    }

    private static FrameLayout findFrameLayout(View v) {
        // Climbs the parent chain recursively. It returns null once a parent is not a View (the
        // top of the hierarchy) without a FrameLayout having been found.
        if (v != null && v.getParent() != null && v.getParent() instanceof View) {
            View parent = (View) v.getParent();
            if (parent instanceof FrameLayout) {
                return (FrameLayout) parent;
            }
            return findFrameLayout(parent);
        }
        return null;
    }

    public static CharSequence[] getNames() {
        return new CharSequence[]{ "Web Session Manager",
                                    "Locales"
                                    };
    }

    /**
     * itemIndex must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static void setEnabled(int itemIndex, boolean isEnabled) {
        instance.enabledFlags[itemIndex] = isEnabled;
    }

    private ToolTipManager() {
        // This class is not publicly instantiable
        // Private so can't new it up outside this class
    }

    /**
     * The map is returned as a raw HashMap, so callers cast values to Point.
     */
    static HashMap getPositions(ToolTipManager toolTipManager) {
        return toolTipManager.positions;
    }


    /**
     * Tool Tip View that displays on the top of the activity and saves its position
     */
    public static abstract class ToolTipView extends FrameLayout implements LifecycleObserver {
        /**
         * These hold the distance between the view's position and the finger's raw screen
         * position, taken on ACTION_DOWN.
         */
        float dragOffsetX;
        float dragOffsetY;

        public ToolTipView(Context context) {
            super(context);
            // Only a LifecycleOwner context delivers onResume and onDestroy. With any other
            // context these methods are never called automatically.
            if (context instanceof LifecycleOwner ) {
                ((LifecycleOwner)context).getLifecycle().addObserver(this);
            }
        }

        /**
         * This is empty so subclasses can override it and call super to stop their own work on
         * destroy.
         */
        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
        }

        abstract void setUp();

        private void moveTo(float x, float y) {
            // A zero-length animation moves the view at once by setting its x and y.
            animate().x(x).y(y).setDuration(0).start();
        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            restorePosition();
        }

        private void restorePosition() {
            Point position = (Point) ToolTipManager.getPositions(ToolTipManager.getInstance()).get(getClass());
            if (position != null) {
                moveTo(position.x, position.y);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: the view is at x 100 and the finger is at raw x 300, giving an
                    // offset of -200. When the finger moves to 350, newX is 150, so the grabbed
                    // point stays under the finger.
                    dragOffsetX = getX() - event.getRawX();
                    dragOffsetY = getY() - event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newX = event.getRawX() + dragOffsetX;
                    float newY = event.getRawY() + dragOffsetY;
                    moveTo(newX, newY);
                    ToolTipManager.getPositions(ToolTipManager.getInstance()).remove(getClass());
                    // Coordinates are stored truncated to int, so a restored position can differ
                    // from the dragged one by under a pixel.
                    ToolTipManager.getPositions(ToolTipManager.getInstance()).put(getClass(), new Point((int) newX, (int) newY));
                    break;
                // ACTION_UP and other actions are not consumed.
                default:
                    return false;
            }
            return true;
        }

        protected void setLayout(int layoutId){
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no root, the layout's own root params are dropped; the wrap_content params in
            // addView apply instead.
            View inflatedLayout = inflater.inflate(layoutId, null, false);
            addView(inflatedLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Restoring here places a newly built view at the last saved spot for its class.
            restorePosition();
        }


    }
}
