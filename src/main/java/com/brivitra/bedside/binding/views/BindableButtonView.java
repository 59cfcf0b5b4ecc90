/*
 * A Button driven by the binding framework through BindingTarget: bound alpha, background, tag,
 * text, text colour and visibility are applied to the button, and click and long-click handlers
 * are attached through BindingUtils. List binding, images and the checked state are ignored.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.Button;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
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
public class BindableButtonView
    extends Button
    implements BindingTarget
{
    /**
     * Binding settings built from the layout attributes when the view is inflated.
     */
    private Bindings bindings;

    public BindableButtonView(Context context, AttributeSet attrs)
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
    public void bindLongClickHandler(Method method, Object listener, Object context)
    {
        // Method, listener and context are passed to BindingUtils unchanged, so the handler is
        // wired the same way as on the other bindable views.
        BindingUtils.bindLongClickHandler(this, method, listener, context);
    }

    @Override
    public void bindClickHandler(Method method, Object listener, Object context)
    {
        BindingUtils.bindClickHandler(this, method, listener, context);
    }

    @Override
    public void setBoundAlpha(float alpha)
    {
        setAlpha(alpha);
    }

    @Override
    public void setBoundBackground(BindableBackground background)
    {
        BindingUtils.applyBackground(this, background);
    }

    @Override
    public void setBoundChecked(boolean checked) { }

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
        // A SpannableString keeps its spans and gets LinkMovementMethod so links in it respond to
        // taps; any other value is cast to String, so a value of another type throws
        // ClassCastException.
        if (text instanceof SpannableString) {
            setText((SpannableString)text);
            setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            setText((String)text);
        }
    }

    @Override
    public void setBoundTextColor(BindableColor color)
    {
        BindingUtils.applyTextColor(this, color);
    }

    @Override
    public void setBoundVisibility(int visibility)
    {
        setVisibility(visibility);
    }

    /**
     * Overridden only to carry the annotation, which keeps the method for binding or reflection;
     * the behaviour is Button's own.
     */
    @KeepForBindingOrReflection
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

}
