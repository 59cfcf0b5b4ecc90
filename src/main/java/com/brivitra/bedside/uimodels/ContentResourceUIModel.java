package com.brivitra.bedside.uimodels;

import com.brivitra.bedside.utilities.StringUtils;

/**
 * A descriptor of a content resource.
 */
public class ContentResourceUIModel {
    public String ResourceIdentifier;
    public String ResourceFdiId;
    public String ResourceFdiDocumentId;
    public String ResourceUrl;
    public String ResourceBackupQuery;
    public String ResourceTransform;
    public String ResourceData;


    /**
     * Creates an new ContentResourceUIModel.
     * @param url Url of the resource.
     */
    public ContentResourceUIModel(String url) {
        // Both fields start as the same url, so getDisplayUrl returns it until one of them is
        // reassigned.
        this.ResourceUrl = url;
        this.ResourceIdentifier = url;
    }

    /**
     * Gets the resource data.
     * @return The resource data
     */
    public String getData() {
        return this.ResourceData;
    }

    /**
     *  Gets the URL of this resource. </br>
     *  If {@link #ResourceUrl} is not blank: </br>
     *      * Returns {@link #ResourceUrl}
     *  else returns {@link #ResourceIdentifier}
     *
     * @return  {@link #ResourceUrl} if it is not blank; otherwise {@link #ResourceIdentifier}
     */
    public String getDisplayUrl() {
        // A blank ResourceUrl falls back to ResourceIdentifier, which is returned as is even if it
        // is blank or null too.
        if (StringUtils.isBlank(this.ResourceUrl)) {
            return this.ResourceIdentifier;
        } else {
            return this.ResourceUrl;
        }
    }
}
