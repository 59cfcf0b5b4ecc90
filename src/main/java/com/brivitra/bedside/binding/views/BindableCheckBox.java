/*
 * A CheckBox driven by the binding framework through BindingTarget: bound alpha, checked state,
 * tag, text and visibility are applied to the box, and click and long-click handlers go through
 * BindingUtils. Background, text colour, images and list binding are ignored.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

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
public class BindableCheckBox
    extends CheckBox
    implements BindingTarget
{
    /**
     * Binding settings built from the layout attributes when the view is inflated.
     */
    private Bindings bindings;

    public BindableCheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.bindings = new Bindings(context, attrs);
    }

    @Override
    public Bindings getBindings()
    {
        return this.bindings;
    }

    @Override
    public void bindResourceList(ArrayList<?> objects,
                                 BindableResource listRes, BindableResource emptyRes,
                                 Object context) { }

    @Override
    public void applyBinding(int id, Object with, Object context) { }

    @Override
    public void setBoundAlpha(float alpha)
    {
        setAlpha(alpha);
    }

    @Override
    public void setBoundBackground(BindableBackground background) { }

    @Override
    public void setBoundChecked(boolean checked)
    {
        // Goes through setChecked, so a checked-change listener fires whenever the bound value
        // changes the state.
        setChecked(checked);
    }

    @Override
    public void setBoundImage(BindableImage image) { }

    @Override
    public void setBoundTag(Object tag)
    {
        setTag(tag);
    }

    @Override
    public void setBoundText(Object text)
    {
        // Text is always cast to String, so a SpannableString or any other non-String value throws
        // ClassCastException, unlike the button's handling.
        setText((String)text);
    }

    @Override
    public void setBoundTextColor(BindableColor color) { }

    @Override
    public void setBoundVisibility(int visibility)
    {
        setVisibility(visibility);
    }

    @Override
    public void bindClickHandler(Method method, Object listener, Object context)
    {
        BindingUtils.bindClickHandler(this, method, listener, context);
    }

    @Override
    public void bindLongClickHandler(Method method, Object listener, Object context)
    {
        BindingUtils.bindLongClickHandler(this, method, listener, context);
    }

}
