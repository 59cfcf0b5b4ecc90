/*
 * A popup that binds a UriProvider to the custom_app_popup layout and, when the layout's
 * play-store click handler fires, opens the provider's URI with a view intent started as a new
 * task. Binding happens once, in the constructor. The content, closing and ready hooks do nothing.
 */
package com.brivitra.bedside.content.popups;

import android.content.Intent;
import android.view.View;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.interfaces.types.UriProvider;
import com.brivitra.bedside.uimodels.menu.ApplicationDefinitionUIModel;
import com.brivitra.bedside.uimodels.menu.IntegrationDefinitionUIModel;
import com.brivitra.bedside.utilities.IntentUtils;

public class CustomAppPopupFragment extends PopupFragment<UriProvider>
{
    public CustomAppPopupFragment( View view, UriProvider urlProvider )
    {
        super( view, urlProvider );
        // Binding has to happen here because none of this class's lifecycle hooks bind or load
        // anything.
        setViewModelAndBind( urlProvider );
    }

    /**
     * One of two overloads the binder can call from the layout, chosen by the model's type; both
     * models are UriProviders and take the same path.
     */
    @KeepForBindingOrReflection
    public void onPlayStoreClicked( View view, ApplicationDefinitionUIModel appToLaunch )
    {
        openPlayStore( view, appToLaunch );
    }

    @KeepForBindingOrReflection
    public void onPlayStoreClicked( View view, IntegrationDefinitionUIModel appToLaunch )
    {
        openPlayStore( view, appToLaunch );
    }

    /**
     * Builds a view intent from the provider's URI and starts it in a new task from the hosting
     * bedside activity, so whatever handles the URI opens outside the popup.
     */
    private void openPlayStore( View view, UriProvider appToLaunch )
    {
        Intent launchIntent = IntentUtils.createViewIntent( appToLaunch.getUri() );
        BedsideApplication.startNewTaskActivity( getBedsideActivity(), launchIntent );
    }

    @Override
    protected void clearContent()
    {

    }

    @Override
    protected void initializeContent()
    {

    }

    @Override
    protected void bindViewModel( UriProvider uriProvider )
    {
        // Passing this fragment as the handler target lets layout click bindings resolve to the
        // onPlayStoreClicked overloads above.
        ViewBinder.bindView( getContentView(), uriProvider, this, getBedsideActivity() );
    }

    @Override
    public int getContentId()
    {
        return R.layout.custom_app_popup;
    }

    @Override
    public void onPopupClosing()
    {

    }

    @Override
    public void onReady()
    {

    }
}
