/*
 * Turns a media entry (type, URL, query string and optional stored resource) into a
 * MediaDescriptor for display. constructDescriptor picks the descriptor from the stored resource,
 * the media type and whether URL contains a slash. For web pages it uses buildQueryParams to add
 * encoded query values. getMediaDescriptor returns the cached descriptor when one exists, and
 * getTitle reads its label.
 */
package com.brivitra.bedside.uimodels.menu;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.HttpMethodEnum;
import com.brivitra.bedside.interfaces.types.MediaProvider;
import com.brivitra.bedside.uimodels.ContentResourceUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MediaDefinitionUIModel implements MediaProvider
{
    public MediaDescriptor.MediaType mediaType;
    public HttpMethodEnum Request;
    public String URL;
    public String Parameters;
    public ContentResourceUIModel mediaResource;

    /**
     * Set only on constructDescriptor's fallback path; the other branches build a new descriptor
     * on each call.
     */
    private MediaDescriptor cachedDescriptor;

    /**
     * Splits Parameters on '&' and each piece at its first '=': "a=1&b=x=y&c" gives (a,1) and
     * (b,x=y), and c is dropped because it has no '='. A blank Parameters yields an empty list.
     */
    public WebServiceParamsList buildQueryParams(boolean encodeValues)
    {
        WebServiceParamsList result = new WebServiceParamsList();

        if (!StringUtils.isBlank(Parameters))
        {
            String[] params = Parameters.split("&");
            for (String param : params)
            {
                int index = param.indexOf("=");
                if (index >= 0)
                {
                    String key = param.substring(0, index);
                    String value = param.substring(index + 1, param.length());

                    if (encodeValues)
                    {
                        try
                        {
                            // Only values are encoded, keys are not; URLEncoder turns a space into
                            // '+', so "a b" becomes "a+b". UTF-8 is a charset every Java platform
                            // must support, so the catch keeping the raw value is only a formal
                            // case.
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e)
                        {
                            // don't encode, just use base string on error
                        }
                    }

                    result.add(new BasicNameValuePair(key, value));
                }
            }
        }

        return result;
    }

    /**
     * Builds the descriptor based on the Media Type
     */
    @KeepForBindingOrReflection
    public MediaDescriptor constructDescriptor()
    {
        // EXPOSED TO DATABINDING

        // Check for stored resource first
        if (this.mediaResource != null && !StringUtils.isBlank(this.mediaResource.ResourceData))
            return new MediaDescriptor(MediaDescriptor.MediaType.WEB, MediaDescriptor.SourceType.STRING, this.mediaResource.ResourceData, URL);

        // A slash in URL marks a web address; without one, URL is taken as a remote file path, or
        // as the text itself for TEXT.
        if (URL.indexOf("/") >= 0)
        {
            switch (this.mediaType)
            {
                case PDF:
                    return new MediaDescriptor(MediaDescriptor.MediaType.PDF, MediaDescriptor.SourceType.WEBSITE_URL, URL, URL);
                case AUDIO:
                    return new MediaDescriptor(MediaDescriptor.MediaType.AUDIO, MediaDescriptor.SourceType.WEBSITE_URL, URL, URL);
                case VIDEO:
                    return new MediaDescriptor(MediaDescriptor.MediaType.VIDEO, MediaDescriptor.SourceType.WEBSITE_URL, URL, URL);
                case WEB:
                    // Build URI parameter
                    String paramStr = "";
                    if (!StringUtils.isBlank(Parameters))
                        paramStr = "?" + buildQueryParams(true).toString();

                    return new MediaDescriptor(MediaDescriptor.MediaType.WEB, MediaDescriptor.SourceType.WEBSITE_URL, URL + paramStr, URL);
            }
        } else
        {
            switch (this.mediaType)
            {
                case PDF:
                    return new MediaDescriptor(MediaDescriptor.MediaType.PDF, MediaDescriptor.SourceType.REMOTE_FILEPATH, URL, URL);
                case AUDIO:
                    return new MediaDescriptor(MediaDescriptor.MediaType.AUDIO, MediaDescriptor.SourceType.REMOTE_FILEPATH, URL, URL);
                case VIDEO:
                    return new MediaDescriptor(MediaDescriptor.MediaType.VIDEO, MediaDescriptor.SourceType.REMOTE_FILEPATH, URL, URL);
                case TEXT:
                    return new MediaDescriptor(MediaDescriptor.MediaType.TEXT, MediaDescriptor.SourceType.STRING, URL, URL);
            }
        }

        // Fall back to a plain web descriptor and cache it
        this.cachedDescriptor = new MediaDescriptor(MediaDescriptor.MediaType.WEB, MediaDescriptor.SourceType.WEBSITE_URL, URL);

        // Types not handled by the matching switch reach here, such as TEXT when URL contains a
        // slash or WEB when it does not.
        return this.cachedDescriptor;
    }

    @Override
    public MediaDescriptor getMediaDescriptor()
    {
        // Once the fallback descriptor is cached, later changes to URL, mediaType or Parameters no
        // longer affect the result.
        if (this.cachedDescriptor != null)
            return this.cachedDescriptor;

        return constructDescriptor();
    }

    /**
     * Returns the label for the descriptor of this MediaDefinition
     */
    @KeepForBindingOrReflection
    public String getTitle()
    {
        // EXPOSED TO DATABINDING

        return getMediaDescriptor().getLabel();
    }
}
