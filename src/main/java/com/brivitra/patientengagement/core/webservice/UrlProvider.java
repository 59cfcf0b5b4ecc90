package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider for {@link UrlType}s for the server APIs.
 */
public class UrlProvider
{
    private static UrlProvider instance;

    private final Map<UrlType, String> urls;

    private UrlProvider()
    {
        urls = new HashMap<>();
    }

    public static UrlProvider getInstance()
    {
        if (instance == null)
        {
            instance = new UrlProvider();
        }
        return instance;
    }

    /**
     * Returns the URL registered for the supplied UrlType.
     *
     * @param key The UrlType to look up.
     */
    public String getUrl(UrlType key)
    {
        // Returns null when no URL is registered for the key. The map starts empty in the
        // constructor.
        return this.urls.get(key);
    }
}
