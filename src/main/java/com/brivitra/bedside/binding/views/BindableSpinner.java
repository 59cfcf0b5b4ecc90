/*
 * Spinner that plugs into the binding framework as a BindingTarget. The constructor builds a
 * Bindings object from the layout attributes, and bindResourceList turns a bound list into an
 * ArrayAdapter that uses the app's own spinner item layouts. Visibility and alpha are passed
 * straight to the view. The other setters and handler hooks have empty bodies, so text, colour,
 * background, checked state, tag, image and click bindings leave this view unchanged.
 */
package com.brivitra.bedside.binding.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class BindableSpinner extends Spinner implements BindingTarget
{

    /**
     * Parsed from the layout attributes at construction; getBindings returns this same instance to
     * the binding framework.
     */
    private Bindings bindings;

    public BindableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        bindings = new Bindings(context, attrs);
    }

    @Override
    public void bindResourceList(ArrayList<?> data, BindableResource resource, BindableResource groupByField, Object groupByValue) {

        // A null list returns early, so any adapter set by an earlier call stays in place.
        if (data == null)
        {
            return;
        }
        // The list is cast to List<Object> and passed as is, so the adapter shows the caller's
        // list; by default ArrayAdapter shows each item's toString(). resource, groupByField and
        // groupByValue are not used.
        ArrayAdapter<Object> adapter = new ArrayAdapter <>( getContext(),
                R.layout.custom_spinner_item, (List<Object>) data);

        // The closed spinner uses custom_spinner_item, while the rows of the open dropdown use
        // custom_spinner_dropdown_item.
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);

        setAdapter(adapter);
    }

    @Override
    public void applyBinding(int resourceId, Object context, Object data) {

    }

    @Override
    public void bindClickHandler(Method setter, Object context, Object data) {
    }

    @Override
    public void bindLongClickHandler(Method getter, Object context, Object data) {

    }

    @Override
    public Bindings getBindings() {
        return bindings;
    }

    @Override
    public void setBoundText(Object boundText) {

    }

    @Override
    public void setBoundTextColor(BindableColor boundTextColor) {

    }

    @Override
    public void setBoundBackground(BindableBackground boundBackground) {

    }

    @Override
    public void setBoundVisibility(int boundVisibility) {
        this.setVisibility(boundVisibility);
    }

    @Override
    public void setBoundChecked(boolean boundChecked) {

    }

    @Override
    public void setBoundAlpha(float boundAlpha) {
        this.setAlpha(boundAlpha);
    }

    @Override
    public void setBoundTag(Object tag) {

    }

    @Override
    public void setBoundImage(BindableImage boundImage) {

    }
}
