/*
 * ToggleButton that serves as a BindingTarget. It forwards bound text, text colour, background,
 * visibility, checked state, alpha and tag to the button, and wires clicks through BindingUtils.
 * Bound text is written to the current label and to both the on and off labels, so toggling does
 * not change the caption.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

@SuppressLint("AppCompatCustomView")
public class BindableToggleButtonView extends ToggleButton implements BindingTarget {

    private Bindings bindings;

    public BindableToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindings = new Bindings(context, attrs);
    }

    @Override
    public void bindResourceList(ArrayList<?> data, BindableResource resource, BindableResource groupByField, Object groupByValue) {

    }

    @Override
    public void applyBinding(int resourceId, Object context, Object data) {

    }

    @Override
    public void bindClickHandler(Method setter, Object context, Object clickEvent) {
        BindingUtils.bindClickHandler(this, setter, context, clickEvent);
    }

    @Override
    public void bindLongClickHandler(Method getter, Object context, Object clickEvent) {
        BindingUtils.bindLongClickHandler(this, getter, context, clickEvent);
    }

    @Override
    public Bindings getBindings() {
        return bindings;
    }

    @Override
    public void setBoundText(Object boundText) {

        // Setting the same text for all three means ToggleButton's own on/off label swap, which
        // runs when the checked state changes, keeps showing this value.
        if (boundText instanceof SpannableString)
        {
            this.setText((SpannableString)boundText);
            this.setTextOn((SpannableString)boundText);
            this.setTextOff((SpannableString)boundText);

            // Lets any ClickableSpan in the spannable text receive taps.
            this.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
            // A value that is neither a SpannableString nor a String throws ClassCastException at
            // these casts.
            this.setText((String)boundText);
            this.setTextOn((String)boundText);
            this.setTextOff((String)boundText);
        }
    }

    @Override
    public void setBoundTextColor(BindableColor boundTextColor) {
        BindingUtils.applyTextColor(this, boundTextColor);
    }

    @Override
    public void setBoundBackground(BindableBackground boundBackground) {
        BindingUtils.applyBackground(this, boundBackground);
    }

    @Override
    public void setBoundVisibility(int boundVisibility) {
        this.setVisibility(boundVisibility);
    }

    @Override
    public void setBoundChecked(boolean boundChecked) {
        // Changes only the toggle state; because textOn and textOff were given the same bound
        // text, the caption stays the same.
        this.setChecked(boundChecked);
    }

    @Override
    public void setBoundAlpha(float boundAlpha) {
        this.setAlpha(boundAlpha);
    }

    @Override
    public void setBoundTag(Object tag) {
        this.setTag(tag);
    }

    @Override
    public void setBoundImage(BindableImage boundImage) {

    }
}
