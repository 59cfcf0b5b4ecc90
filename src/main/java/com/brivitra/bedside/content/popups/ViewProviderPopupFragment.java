/*
 * Shows a provider profile in a popup through a generated data binding. newInstance stores the
 * profile as the view model, and inflateContent creates the binding. bindBinding hands the profile
 * to the binding only once both exist, so it is called from inflateContent and from bindViewModel,
 * and whichever runs second fills the layout.
 */
package com.brivitra.bedside.content.popups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brivitra.bedside.R;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.databinding.CareteamProviderPopupBinding;
import com.brivitra.bedside.interfaces.types.ProviderProfile;

public class ViewProviderPopupFragment extends PopupFragment<ProviderProfile> {

    private CareteamProviderPopupBinding providerBinding;


    public ViewProviderPopupFragment() {
    }

    public static ViewProviderPopupFragment newInstance(ProviderProfile provider) {
        Bundle bundle = new Bundle();
        ViewProviderPopupFragment fragment = new ViewProviderPopupFragment();
        fragment.setArguments(bundle);
        fragment.setViewModelAndBind(provider);
        return fragment;
    }

    /**
     * Does nothing until both the model and the binding exist, so calling it early is harmless.
     */
    private void bindBinding() {
        if (getViewModel() == null){
            return;
        }

        if(providerBinding != null) {
            providerBinding.setProvider(getViewModel());
        }
    }

    @Override
    protected void clearContent() {

    }

    @Override
    protected void initializeContent() {
    }

    @Override
    public void bindViewModel(ProviderProfile profile) {
        bindBinding();
    }

    @Override
    public int getContentId() {
        return R.layout.careteam_provider_popup;
    }

    @Override
    protected void inflateContent(LayoutInflater layoutInflater, ViewGroup containerFrame,
            Bundle savedInstanceState) {
        // Inflated with attachToParent set to true, so the layout is added to containerFrame here.
        providerBinding = CareteamProviderPopupBinding.inflate(layoutInflater, containerFrame, true);
        bindBinding();
    }

    @Override
    public void onPopupClosing() {
    }

    @Override
    public void onReady() {

    }
}
