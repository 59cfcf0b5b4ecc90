/*
 * View binding for the wp_pdf_fragment_container_view layout, whose root is itself a
 * FragmentContainerView, so the same view backs both getRoot and the public fragmentContainer
 * field.
 */
package com.brivitra.patientengagement.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.brivitra.patientengagement.core.R;

public final class WpPdfFragmentContainerViewBinding implements ViewBinding {
    public final FragmentContainerView fragmentContainer;
    private final FragmentContainerView rootView;

    private WpPdfFragmentContainerViewBinding(FragmentContainerView rootView, FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    public static WpPdfFragmentContainerViewBinding bind(View view) {
        if (view != null) {
            // A root view that is not a FragmentContainerView fails this cast with
            // ClassCastException.
            FragmentContainerView fragmentContainerView = (FragmentContainerView) view;
            return new WpPdfFragmentContainerViewBinding(fragmentContainerView, fragmentContainerView);
        }
        throw new NullPointerException("rootView");
    }

    public static WpPdfFragmentContainerViewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach set to false still lets the parent supply layout parameters; the
        // view is added by hand below, so viewGroup must be non-null when attachToParent is true.
        View inflated = layoutInflater.inflate(R.layout.wp_pdf_fragment_container_view, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflated);
        }
        return bind(inflated);
    }

    @Override
    public FragmentContainerView getRoot() {
        return this.rootView;
    }
}
