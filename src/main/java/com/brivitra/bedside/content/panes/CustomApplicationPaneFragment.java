/*
 * Binds a UriProvider model to the pane's layout and opens external apps from it. Both
 * onPlayStoreClicked overloads, kept for binding or reflection, take either an application or an
 * integration definition and pass it to launchApplication. launchApplication builds a view intent
 * for the provider's URI and starts it as a new task. The lifecycle hooks are empty, and
 * bindViewModel binds the layout and shows the content.
 */
package com.brivitra.bedside.content.panes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.interfaces.types.UriProvider;
import com.brivitra.bedside.uimodels.menu.ApplicationDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;
import com.brivitra.bedside.utilities.IntentUtils;

public class CustomApplicationPaneFragment extends PaneFragment<UriProvider> {
    /**
     * There are two overloads so that binding can call the one matching the item's model type;
     * both take the same launch path.
     */
    @KeepForBindingOrReflection
    public void onPlayStoreClicked(View view, ApplicationDefinitionUIModel application) {
        this.launchApplication(view, application);
    }

    @KeepForBindingOrReflection
    public void onPlayStoreClicked(View view, IntegrationDefinitionUIModel definition) {
        this.launchApplication(view, definition);
    }

    private void launchApplication(View view, UriProvider uriProvider) {
        // If no installed activity handles the intent, the exception is caught below and the click
        // does nothing.
        Intent intent = IntentUtils.createViewIntent(uriProvider.getUri());
        try {
            BedsideApplication.startNewTaskActivity(getBedsideActivity(), intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can handle this URI; nothing to open.
        }
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    public void onPaneClosing() {
    }

    @Override
    public void onLoadContent() {
    }

    @Override
    protected void onUnloadContent() {

    }

    @Override
    protected void onInitContent() {
    }

    @Override
    protected void bindViewModel(UriProvider viewModel) {
        ViewBinder.bindView(getContentView(), viewModel, this, getBedsideActivity());
        showContent();
    }

    @Override
    public int getContentId() {
        return R.layout.custom_app_pane_fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
