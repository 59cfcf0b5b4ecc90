package com.brivitra.bedside.uimodels.menu;

import android.content.Intent;
import android.net.Uri;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.LaunchTypeEnum;
import com.brivitra.bedside.interfaces.listeners.IntegrationDefinitionListener;
import com.brivitra.bedside.interfaces.types.MediaProvider;
import com.brivitra.bedside.interfaces.types.UriProvider;
import com.brivitra.bedside.uimodels.extensibility.IntegrationLinkUIModel;
import com.brivitra.bedside.utilities.IntentUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.MediaDescriptor;

import java.util.HashMap;

/**
 * IntegrationDefinitionUIModel
 * <p/>
 * Describes an integration that is launched either as an external package or through an FDI link.
 */
public class IntegrationDefinitionUIModel implements UriProvider, MediaProvider
{
    /**
     * Marker value for FromActivity. It is forwarded as the "fromActivity" request parameter when
     * the link is fetched.
     */
    public static final String FROM_ACTIVITY_EDUCATION = "WB_EDUCATION";

    public String className;
    public String packageName;
    public HashMap<String, String> extras = new HashMap<String, String>();
    public String WebFdiRecordId;
    public String AndroidFdiRecordId;
    public String EncryptedWebFdiRecordId;
    public String FromActivity;
    public String FdiDocumentId;

    public IntegrationLinkUIModel integrationLink;

    public IntegrationDefinitionUIModel(String fdiRecordId, String fdiDocumentId, String fromActivity)
    {
        this.WebFdiRecordId = fdiRecordId;
        this.FdiDocumentId = fdiDocumentId;
        this.FromActivity = fromActivity;
    }

    /**
     * Returns null when no integration link has been fetched yet. A details link for the package
     * is used only when the link has no AppStoreURL. Otherwise AppStoreURL becomes a Play Store
     * search, even if a package is known.
     */
    @Override
    public Uri getUri()
    {
        if (this.integrationLink == null)
            return null;

        if (StringUtils.isBlank(this.integrationLink.AppStoreURL) && !StringUtils.isBlank(this.packageName))
            return IntentUtils.getPlayStoreDetailsUri(this.packageName);
        else
            return IntentUtils.getPlayStoreSearchUri(this.integrationLink.AppStoreURL);
    }

    /**
     * The Android record ID takes precedence. The web record ID is the fallback even when it is
     * itself blank.
     */
    public String getFdiRecordId()
    {
        if (!StringUtils.isBlank(AndroidFdiRecordId))
            return AndroidFdiRecordId;
        return WebFdiRecordId;
    }

    /**
     * Creates an Intent from this IntegrationDefinition
     */
    public Intent toIntent()
    {
        return IntentUtils.createIntegrationIntent(this);
    }

    @KeepForBindingOrReflection
    public MediaDescriptor constructDescriptor()
    {
        // EXPOSED TO DATABINDING

        if (this.integrationLink == null || StringUtils.isBlank(this.integrationLink.LaunchURL))
            return null;

        // Only links with a non-blank LaunchURL produce a web descriptor. The link's effective
        // hosts are passed along with it.
        return new MediaDescriptor(MediaDescriptor.MediaType.WEB, MediaDescriptor.SourceType.WEBSITE_URL, this.integrationLink.LaunchURL, null, this.integrationLink.getEffectiveHosts());
    }

    @Override
    public MediaDescriptor getMediaDescriptor()
    {
        return constructDescriptor();
    }

    /**
     * Returns the effective launch type for this menu item
     */
    public LaunchTypeEnum getLaunchType()
    {
        // UNKNOWN is the result when there is no package and no link or link launch mode.
        LaunchTypeEnum result = LaunchTypeEnum.UNKNOWN;

        // A known package always launches externally
        if (hasPackage())
            result = LaunchTypeEnum.EXTERNAL;
        else if (this.integrationLink != null && this.integrationLink.LaunchMode != null)
            result = this.integrationLink.LaunchMode;

        return result;
    }

    /**
     * Returns true if there is a non-blank FDI Record ID associated to this launch options.
     */
    public boolean hasFdiRecord()
    {
        return !StringUtils.isBlank(getFdiRecordId());
    }

    /**
     * Returns true if there is a non-blank package associated to this launch options.
     */
    public boolean hasPackage()
    {
        return !StringUtils.isBlank(packageName);
    }

    /**
     * Initiate a launch of this IntegrationDefinition.  This kicks off a WebLoader to fetch the full IntegrationLink that contains
     * the Uri based on the FDI Record ID.  The retrieved IntegrationDefinition is then forwarded to the listener to launch the actual content.
     */
    public void launch(IntegrationDefinitionListener listener, Object launchSourceView)
    {
        // The definition itself travels as the params value, so the loader's callbacks can write
        // the fetched link back onto this instance.
        IntegrationLinkParams params = new IntegrationLinkParams(getFdiRecordId(), this.FdiDocumentId, this.FromActivity, this);
        IntegrationLinkWebLoader webLoader = new IntegrationLinkWebLoader(params, listener, launchSourceView);
        webLoader.send();
    }

    /**
     * Parses the App specific LaunchUrl and populates this with the package, class and extras params for launch.
     */
    public void parseLaunchUrl(IntegrationLinkUIModel integrationLink)
    {
        // A blank LaunchURL returns before anything is reset, so package, class and extras keep
        // their previous values.
        if (StringUtils.isBlank(integrationLink.LaunchURL))
            return;

        // Cleared before parsing, so any early return below leaves them empty rather than stale.
        this.className = "";
        this.packageName = "";

        if (this.extras == null)
            this.extras = new HashMap<String, String>();
        else
            this.extras.clear();

        // Example: "package=com.a&class=B&k=v" gives packageName "com.a", className "B" and extras
        // {k=v}. A URL of only "&" splits to zero parts.
        String[] queryParams = integrationLink.LaunchURL.split("&");
        if (queryParams.length == 0)
            return;

        // The first pair must be exactly one "package=value". Any other shape, or a value
        // containing "=", leaves the package blank.
        String[] packParts = queryParams[0].split("=");
        if (packParts.length != 2)
            return;

        if (!StringUtils.toLowerSafe(packParts[0]).equals("package"))
            return;

        this.packageName = packParts[1];
        if (queryParams.length == 1)
            return;

        int index = 1;

        // The class pair is optional and only recognised in the second position. A later "class="
        // is treated as an ordinary extra.
        if (StringUtils.toLowerSafe(queryParams[index]).startsWith("class="))
        {
            packParts = queryParams[index++].split("=");
            // A malformed class pair stops parsing before any extras are read.
            if (packParts.length != 2)
                return;
            this.className = packParts[1];
        }

        for (; index < queryParams.length; index++)
        {
            // Pairs that do not split into exactly two parts are skipped. A repeated key keeps its
            // last value.
            packParts = queryParams[index].split("=");
            if (packParts.length == 2)
                this.extras.put(packParts[0], packParts[1]);
        }
    }
}
