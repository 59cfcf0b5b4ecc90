package com.brivitra.bedside.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.listeners.ProgressListener;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A view which presents a switch to toggle between an on (1) and off (0) state
 */
public class ToggleSwitch extends FrameLayout implements BindingTarget, View.OnTouchListener
{
    // The amount the thumb is allowed to travel, in pixels
    private static final float thumbTravel = ViewUtils.dpToPx(50);

    // The view displaying the switch button
    private View thumb;

    // The bindings for the view
    private Bindings bindings;

    // The current state of the switch
    private int state;

    // Whether we're currently dragging the thumb
    private Boolean dragging = Boolean.FALSE;

    // The X position of the last touch event
    private float lastTouchX;

    // The state of the switch when pressed, compared with the state once the touch ends
    private int pressedState;

    // Listener that needs to be notified when the state of the switch changes
    private ProgressListener switchListener;

    /**
     * Constructor for the Toggle Switch View
     *
     * @param context The context the View is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public ToggleSwitch(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Create the data bindings
        bindings = new Bindings(context, attrs);
        LayoutInflater inflater = ViewUtils.getLayoutInflater(context);
        inflater.inflate(R.layout.utils_toggleswitch_layout, this);
        // The layout must be inflated and thumb found before applyAttributes, which reads both
        // labels and moves the thumb.
        thumb = findViewById(R.id.switchButton);

        // Apply any attributes from the XML tag
        applyAttributes(context, attrs);

        // Set handlers to move switch on and off when clicked
        TextView txtOff = findViewById(R.id.txtOff);
        TextView txtOn = findViewById(R.id.txtOn);
        txtOn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // dragging is true during a finger drag and also while a programmatic move is
                // pending, so label taps at those times are dropped.
                if(isEnabled() && !dragging)
                {
                    // Routes through setState, which ignores a tap on the label of the state
                    // already shown.
                    setState(1, true);
                }
            }
        });
        txtOff.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isEnabled() && !dragging)
                {
                    setState(0, true);
                }
            }
        });

        ((View) thumb.getParent()).setOnTouchListener(this);
    }

    // Clears the dragging flag and notifies the listener of the current state.
    private void notifyListener()
    {
        // Clearing dragging here is what re-enables the label taps blocked by moveThumbToState.
        dragging = false;
        // The listener receives the state as 0 or 1.
        if(switchListener != null) switchListener.onSwitchToggled(state);
    }

    //syncs the components of the view to any attribute passed in by the XML tag
    private void applyAttributes(Context context, AttributeSet attrs)
    {
        TextView txtOff = findViewById(R.id.txtOff);
        TextView txtOn = findViewById(R.id.txtOn);

        // Recycled at the end of this method; no reads may follow the recycle.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleSwitch);

        // Apply off text
        if(ta.hasValue(R.styleable.ToggleSwitch_offText))
        {
            // offText is read as a resource id and resolved through the application's resources,
            // not this view's context.
            txtOff.setText(
                BedsideApplication.instance.getResources().getString(ta.getResourceId(R.styleable.ToggleSwitch_offText, 0)));
        }

        // Apply on text
        if(ta.hasValue(R.styleable.ToggleSwitch_onText))
        {
            txtOn.setText(
                BedsideApplication.instance.getResources().getString(ta.getResourceId(R.styleable.ToggleSwitch_onText, 0)));
        }

        //Apply color to the on/off labels
        if(ta.hasValue(R.styleable.ToggleSwitch_offOnTextColor))
        {
            int offOnTextColor =
                ta.getColor(R.styleable.ToggleSwitch_offOnTextColor,
                    android.R.color.primary_text_light);
            txtOn.setTextColor(offOnTextColor);
            txtOff.setTextColor(offOnTextColor);
        }

        //Apply initial state to switch
        state = ta.getInt(R.styleable.ToggleSwitch_initialValue, 0);
        // Not animated. When the thumb is not already at the target, a notify is posted, so a
        // listener set right after construction can still receive the initial state.
        moveThumbToState(false);

        ta.recycle();
    }

    /**
     * Gets the state value of the switch, either 1 (on) or 0 (off)
     * @return the current state
     */
    public int getState(){
        return state;
    }

    /**
     * Gets a <code>boolean</code> value for the current switch state. True indicates it is on while false indicates it is off.
     * @return true if the switch is on, otherwise false
     */
    public boolean isOn(){
        return (state == 1);
    }

    /**
     * Sets the state of the switch to the on or off.
     * @param newState the value to change the state to - can be either 1 (on) or 0 (off)
     */
    public void setState(int newState, boolean animated){
        // Check that the given state is valid
        if(newState != 1 && newState != 0) return;

        // Only animate if the state is actually changing
        if(newState == state) return;

        // state is set before moving, since moveThumbToState picks the target from it.
        // Out-of-range or unchanged values return above without any notify.
        state = newState;
        moveThumbToState(animated);
    }

    /**
     * Sets the state of the switch to the on or off, using a <code>boolean</code> value.
     * @param state the new state of the switch, true is for the on state while false is for the off state.
     */
    public void setStateByFlag(boolean state, boolean animated)
    {
        if(state)
        {
            setState(1, animated);
        }
        else
        {
            setState(0, animated);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // A deferred notify that runs after detach finds no listener; callers must set it again if
        // the view is reattached.
        switchListener = null;
    }

    /**
     * Causes the switch to animate towards "on" or "off"
     */
    public void setChecked(boolean checked)
    {
        // Unlike setStateByFlag, this always animates.
        if(checked)
        {
            setState(1, true);
        }
        else
        {
            setState(0, true);
        }
    }

    /**
     * Enables or disables the toggle switch, making the view lower alpha if disabling.
     *
     * @param enabled Whether to enable the view.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if(!isEnabled())
        {
            setAlpha(0.4f);
        }
        else
        {
            setAlpha(1.0f);
        }
    }

    /**
     * Image, text color, checked, text and resource-list bindings are accepted and ignored.
     */
    @Override
    public void setBoundImage(BindableImage image)
    {
    }

    @Override
    public void setBoundBackground(BindableBackground background)
    {
        BindingUtils.applyBackground(this, background);
    }

    @Override
    public void setBoundAlpha(float alpha)
    {
        setAlpha(alpha);
    }

    @Override
    public void setBoundVisibility(int visibility)
    {
        setVisibility(visibility);
    }

    @Override
    public void setBoundTag(Object tag)
    {
        setTag(tag);
    }

    @Override
    public void setBoundTextColor(BindableColor textColor)
    {
    }

    @Override
    public void setBoundChecked(boolean checked)
    {
    }

    @Override
    public void setBoundText(Object text)
    {
    }

    @Override
    public void bindLongClickHandler(Method getterMethod, Object boundValue, Object boundObject)
    {
        // Getter bindings become long-click handlers and setter bindings click handlers on the
        // whole switch.
        BindingUtils.bindLongClickHandler(this, getterMethod, boundValue, boundObject);
    }

    @Override
    public void bindClickHandler(Method setterMethod, Object boundValue, Object boundObject)
    {
        BindingUtils.bindClickHandler(this, setterMethod, boundValue, boundObject);
    }

    @Override
    public void bindResourceList(ArrayList<?> resources, BindableResource drawable, BindableResource layout,
                                 Object boundObject)
    {
    }

    @Override
    public void applyBinding(int itemNum, Object resource, Object boundObject)
    {
    }

    @Override
    public Bindings getBindings()
    {
        return bindings;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning false while disabled leaves the touch unconsumed.
        if(!isEnabled()) return false;

        switch(event.getAction())
        {
            // On action down, check whether the position of the event is on
            // the switch thumb, and set whether it's being dragged
            case MotionEvent.ACTION_DOWN:
                // A drag only starts when the press lands on the thumb; other presses still snap
                // on release.
                dragging = isTouchOnThumb(event);
                lastTouchX = event.getX();
                // Snapshot of the state, compared at release to decide whether to notify.
                pressedState = state;
                break;

            // If touch is moving and the thumb is being dragged,
            // move thumb to new position
            case MotionEvent.ACTION_MOVE:
                if(!dragging) break;
                float currentX = event.getX();
                // The previous X is passed before it is updated, so the delta covers just this
                // move.
                dragThumb(event, lastTouchX);
                lastTouchX = currentX;
                break;

            // On action up, snap the thumb to the closest state
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // snapThumb writes state directly, bypassing setState, so the listener is notified
                // here immediately instead of after the animation.
                snapThumb();
                if(pressedState != state) notifyListener();
                break;
        }

        // Consuming ACTION_DOWN is required to receive the following MOVE and UP events.
        return true;
    }

    // Returns true if the given touch event is currently over the switch thumb
    private boolean isTouchOnThumb(MotionEvent event)
    {
        Rect hitRect = new Rect();
        // The drawing rect is in the thumb's own coordinates; shifting it by getX puts it in the
        // parent's coordinates, where the events arrive. Y is not shifted, so the thumb's top is
        // taken as the parent's top.
        thumb.getDrawingRect(hitRect);

        // Calculate the rect's new X based on where the thumb currently is
        hitRect.left += thumb.getX();
        hitRect.right += thumb.getX();

        return hitRect.contains((int)event.getX(), (int)event.getY());
    }

    // Move the current thumb by the given motion event delta
    private void dragThumb(MotionEvent event, float lastTouchX)
    {
        // Calculate the change in position of the event on this move
        float dragDelta = event.getX() - lastTouchX;

        // Update the thumb's position without updating the state until the touch ends
        float newPosition = thumb.getX() + dragDelta;
        if(newPosition < 0) newPosition = 0;
        // Clamped to [0, thumbTravel]. At 2 px per dp thumbTravel is 100 px, so X 90 plus a delta
        // of 25 stops at 100.
        if(newPosition > thumbTravel) newPosition = thumbTravel;
        thumb.setX(newPosition);
    }

    // Moves the thumb to be the correct state (snaps to on or off when lifted)
    private void snapThumb()
    {
        float finalX = 0;
        // The midpoint decides: with 100 px of travel, X 50 or more snaps on, so exactly half
        // counts as on.
        if(thumb.getX() >= thumbTravel / 2)
        {
            state = 1;
            finalX = thumbTravel;
        }
        else
        {
            state = 0;
        }

        // Animate to final resting position
        ObjectAnimator anim = ObjectAnimator.ofFloat(thumb, "x", finalX);
        anim.setDuration(100);
        anim.start();
    }

    //Move thumb to state specified via animation.
    private void moveThumbToState(boolean animated)
    {
        float newPos = 0;
        if(state == 0)
        {
            // Already in place: returns with no notify and leaves dragging as it was.
            if(thumb.getX() == newPos){ return; }
        }
        else if(state == 1)
        {
            newPos = thumbTravel;
            if(thumb.getX() == newPos){ return; }
        }

        // Blocks label taps until the deferred notifyListener clears it.
        dragging = true;

        if(animated)
        {
            // Animate to new resting position
            ObjectAnimator anim = ObjectAnimator.ofFloat(thumb, "x", newPos);
            anim.setDuration(100);
            anim.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationCancel(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // Notify listener now that animation is finished, deferred to the next message.
                    ToggleSwitch.this.postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            notifyListener();
                        }
                    }, 1);
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }

                @Override
                public void onAnimationStart(Animator animation)
                {
                }
            });
            anim.start();
        }
        else
        {
            // We're not animating so immediately set thumb to new position.
            thumb.setX(newPos);

            // Notify listener of change, deferred to the next message.
            ToggleSwitch.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted even without animation, so listeners hear of the change only after
                    // the current message has finished.
                    notifyListener();
                }
            }, 1);
        }
    }

    /**
     * Sets the switch toggled listener of the widget.
     *
     * @param switchListener the listener to set
     */
    public void setOnSwitchToggledListener(ProgressListener switchListener)
    {
        // Only one listener is held; a new one replaces the old, and detaching clears it.
        this.switchListener = switchListener;
    }
}
