/*
 * FrameLayout that shows one layout at a time, picked by resource id and bound to a model.
 * applyBinding removes the current child, inflates the layout for the id or reuses the copy
 * inflated earlier, adds it, and passes it to ViewBinder along with the activity stored by
 * setActivity. Inflated views stay cached per id for the life of the container, so switching back
 * to an id brings back the same view instance.
 */
package com.brivitra.bedside.binding.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.binding.Bindings;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.objects.BindableBackground;
import com.brivitra.bedside.binding.objects.BindableColor;
import com.brivitra.bedside.binding.objects.BindableImage;
import com.brivitra.bedside.binding.objects.BindableResource;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.interfaces.types.BindingTarget;
import com.brivitra.bedside.utilities.BindingUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class BindableViewStub extends FrameLayout implements BindingTarget, BedsideActivityAware {

    private Bindings bindings;
    private BedsideActivity activity;
    /**
     * Keyed by layout resource id; entries are never removed, so each id is inflated at most once
     * per container.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public BindableViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindings = new Bindings(context, attrs);
    }

    @Override
    public void bindResourceList(ArrayList<?> data, BindableResource resource, BindableResource groupByField, Object groupByValue) {

    }

    @Override
    public void applyBinding(int resourceId, Object model, Object target) {
        // The old child is removed first; this also detaches a cached view before it is added
        // again, since a view that already has a parent cannot be added.
        this.removeAllViews();

        View viewForResourceId = this.viewCache.get(resourceId);
        if (viewForResourceId == null) {
            // attachToRoot is false, so this container supplies only the layout params and the
            // view is added explicitly below.
            viewForResourceId = ViewUtils.getLayoutInflater(getContext()).inflate(resourceId, this, false);
            this.viewCache.put(resourceId, viewForResourceId);
        }

        this.addView(viewForResourceId);

        // Binding runs on every call, including for a reused view, so the view is bound again to
        // the new model. getActivity() returns null unless setActivity ran first.
        ViewBinder.bindView(viewForResourceId, model, target, this.getActivity());
    }

    @Override
    public void bindClickHandler(Method setter, Object context, Object clickEvent) {
        BindingUtils.bindClickHandler(this, setter, context, clickEvent);
    }

    @Override
    public void bindLongClickHandler(Method getter, Object context, Object clickEvent) {
        BindingUtils.bindLongClickHandler(this, getter, context, clickEvent);
    }

    public BedsideActivity getActivity() {
        return this.activity;
    }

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
        this.setTag(tag);
    }

    @Override
    public void setBoundImage(BindableImage boundImage) {

    }
}
