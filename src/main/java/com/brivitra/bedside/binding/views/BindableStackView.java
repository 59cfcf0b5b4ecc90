/*
 * StackView that acts as a BindingTarget and is BedsideActivityAware. bindResourceList wraps the
 * bound list in a BindableAdapter and passes it the activity stored by setActivity, so setActivity
 * must run before the list is bound or the adapter gets null. Click, long-click, background,
 * visibility, alpha and tag bindings are forwarded to BindingUtils or to the view. On every draw,
 * dispatchDraw first rescales each child by its vertical position, so children higher in the view
 * are drawn smaller.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.StackView;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.adapters.BindableAdapter;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableStackView extends StackView implements BindingTarget, BedsideActivityAware {

    private Bindings bindings;
    /**
     * Stored by setActivity and read only when bindResourceList builds the adapter.
     */
    private BedsideActivity activity;

    /**
     * Last index passed to setDisplayedChild; it is kept next to the superclass's own displayed
     * child and is not read anywhere else in this class.
     */
    private int displayedChild = 0;

    public BindableStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindings = new Bindings(context, attrs);
    }

    /**
     * The listener passed in is neither stored nor called.
     */
    public void setOnDisplayedChildChangedListener(OnDisplayedChildChangedListener listener) {

    }

    @Override
    public void bindResourceList(ArrayList<?> data, BindableResource resource,
                                 BindableResource groupByField, Object groupByValue) {

        // resource is dereferenced here, so a null resource throws NullPointerException.
        // groupByField is ignored, and groupByValue goes to the adapter together with the layout
        // id.
        BindableAdapter adapter = new BindableAdapter(data, resource.getResourceId(), groupByValue, getActivity());

        setAdapter(adapter);
    }

    @Override
    public void applyBinding(int resourceId, Object context, Object data) {

    }

    @Override
    public void bindClickHandler(Method setter, Object context, Object clickEvent) {
        // The supplied method and context are wired as this view's click handler through
        // BindingUtils; bindLongClickHandler does the same for long clicks.
        BindingUtils.bindClickHandler(this, setter, context, clickEvent);
    }

    @Override
    public void bindLongClickHandler(Method getter, Object context, Object clickEvent) {
        BindingUtils.bindLongClickHandler(this, getter, context, clickEvent);
    }

    public BedsideActivity getActivity() { return this.activity;}

    @Override
    public Bindings getBindings() {
        return bindings;
    }

    @Override
    public void setActivity(BedsideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setBoundText(Object boundText) {

    }

    @Override
    public void setBoundTextColor(BindableColor boundTextColor) {

    }

    @Override
    public void setBoundBackground(BindableBackground boundBackground) {
        BindingUtils.applyBackground(this, boundBackground);
    }

    @Override
    public void setBoundVisibility(int boundVisibility) {
        setVisibility(boundVisibility);
    }

    @Override
    public void setBoundChecked(boolean boundChecked) {

    }

    @Override
    public void setBoundAlpha(float boundAlpha) {
        setAlpha(boundAlpha);
    }

    @Override
    public void setBoundTag(Object tag) {
        this.setTag(tag);
    }

    @Override
    public void setBoundImage(BindableImage boundImage) {

    }

    @Override
    public void setDisplayedChild(int whichChild) {
        // This only records the index; super.setDisplayedChild runs for every value, so repeated
        // calls with the same index still reach StackView.
        if (displayedChild != whichChild) {
            displayedChild = whichChild;
        }
        super.setDisplayedChild(whichChild);
    }

    // Shrinks each child the further its bottom edge sits above the view's bottom.
    protected void scaleChildren(){
        // Worked example: with height 1000, a child whose bottom plus translationY is 800 gives
        // span 200 and factor 1 - 0.2 * 1.4 = 0.72. A child sitting at 1000 keeps factor 1.0.
        final int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Adding translationY scales a child being moved or swiped by where it currently
            // appears, not by its laid-out position.
            final float translation = child.getBottom() + child.getTranslationY();
            final float span = height - translation;
            float factor = 1.0f - (span / (float) height) * 1.4f;
            child.setScaleX(factor);
            child.setScaleY(factor);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        // Scaling runs before super.dispatchDraw so the children are drawn with their new scale in
        // this same frame.
        scaleChildren();
        super.dispatchDraw(canvas);
    }

    /**
     * Declares no callbacks; its only use here is as the parameter type of
     * setOnDisplayedChildChangedListener.
     */
    public interface OnDisplayedChildChangedListener {

    }
}
