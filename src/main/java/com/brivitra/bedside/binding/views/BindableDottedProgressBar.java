/*
 * A row of dots marking a position in a bound list: bindResourceList builds one dot per list
 * element, and setSelection marks one of them selected. The selection index is kept across rebinds
 * and applied to the new dots as they are created, while setSelection clamps its requests into the
 * range of existing dots.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableDottedProgressBar
    extends LinearLayout
    implements BindingTarget
{
    private Bindings bindings;
    /**
     * Dot views in list order, so a dot's index equals its position in the bound list; the
     * containers around them carry that index as their tag.
     */
    private ArrayList<View> dots = new ArrayList<>();

    /**
     * -1 means no dot is selected.
     */
    private int selection = -1;

    public BindableDottedProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.bindings = new Bindings(context, attrs);
        this.setOrientation(HORIZONTAL);
    }

    @Override
    public Bindings getBindings()
    {
        return this.bindings;
    }

    @Override
    public void bindResourceList(ArrayList<?> objects, BindableResource listRes, BindableResource emptyRes, Object context)
    {
        // Discards the old dots and creates one per element; only the number of objects matters,
        // and neither their contents nor the resources are read. Each dot sits centred in a 24 dp
        // square container.
        removeAllViews();
        dots.clear();

        LayoutInflater inflater = ViewUtils.getLayoutInflater(this.getContext());
        for (int i = 0; i < objects.size(); i++) {
            LayoutParams params =
                new LayoutParams(ViewUtils.dpToPx(24), ViewUtils.dpToPx(24));

            RelativeLayout container = new RelativeLayout(getContext());
            container.setLayoutParams(params);
            container.setTag(i);
            container.setGravity(Gravity.CENTER);

            View dot = inflater.inflate(R.layout.progress_dot, container, false);
            // The stored selection is applied as it stands; if it is past the new count, no dot is
            // selected.
            dot.setSelected(i == selection);

            container.addView(dot);

            addView(container);
            dots.add(dot);
        }
    }

    @Override
    public void applyBinding(int id, Object with, Object context) { }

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

    public int getSelection()
    {
        return selection;
    }

    public void setSelection(int selection)
    {
        // A request equal to the stored index returns before any check, so the dots are not
        // refreshed then. Out-of-range indexes are clamped by calling again: with 4 dots, 7
        // becomes 3 and -2 becomes 0. With no dots the selection becomes -1.
        if (selection == this.selection) return;

        if (dots.isEmpty())
            this.selection = -1;
        else if (selection < 0)
            setSelection(0);
        else if (selection >= dots.size())
            setSelection(dots.size() - 1);
        else {
            this.selection = selection;
            for (int i = 0; i < dots.size(); i++)
                dots.get(i).setSelected(i == selection);
        }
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
    public void setBoundText(Object text) { }

    @Override
    public void setBoundTextColor(BindableColor color) { }

    @Override
    public void setBoundVisibility(int visibility)
    {
        setVisibility(visibility);
    }

}
