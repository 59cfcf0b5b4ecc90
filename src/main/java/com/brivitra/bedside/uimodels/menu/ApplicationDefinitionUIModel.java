package com.brivitra.bedside.uimodels.menu;

import android.content.Intent;
import android.net.Uri;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.UriProvider;
import com.brivitra.bedside.utilities.IntentUtils;
import com.brivitra.bedside.utilities.StringUtils;

/**
 * ApplicationDefinitionUIModel is a simple container class for Intent operations as specified by a Service Result
 */
@KeepForBindingOrReflection
public class ApplicationDefinitionUIModel implements UriProvider
{
    /**
     * The class is kept for binding or reflection, so these public field names are part of its
     * contract and should not be renamed casually.
     */
    public String Action;
    public String Category;
    public String Class;
    public String Component;
    public String DataURI;
    public String ExtraData;
    public String MimeType;

    /**
     * Constructs an app store link for the component referred to by this ApplicationDefinition
     */
    @Override
    public Uri getUri()
    {
        // Component is used as the package identifier for the Play Store details link, not Class.
        return IntentUtils.getPlayStoreDetailsUri(this.Component);
    }

    /**
     * Creates an Intent from this ApplicationDefinition
     */
    public Intent toIntent()
    {
        return IntentUtils.createApplicationIntent(this);
    }

    /**
     * True as soon as any one of the seven fields is non-blank. An instance whose fields are all
     * null, empty or whitespace reports false.
     */
    public boolean hasValues()
    {
        return !StringUtils.isBlank(Action)
                || !StringUtils.isBlank(Category)
                || !StringUtils.isBlank(Class)
                || !StringUtils.isBlank(Component)
                || !StringUtils.isBlank(DataURI)
                || !StringUtils.isBlank(ExtraData)
                || !StringUtils.isBlank(MimeType);
    }
}
