package com.brivitra.bedside.uimodels.provisioning;

import android.graphics.Bitmap;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.ImageSource;
import com.brivitra.bedside.utilities.media.ImageManager;

/**
 * A proxy relationship
 */
public class ProxyRelationshipUIModel implements ImageSource
{
    // region Properties
    public String Id;
    public String Name;
    public String ImageURL;
    public Boolean Selected;
    private Bitmap cachedBitmap;
    // endregion

    // region Image Source

    /**
     * Gets a thumbnail image
     * @return Thumbnail image
     */
    @Override
    @KeepForBindingOrReflection
    public Bitmap getImageBitmap ()
    {
        // A cached bitmap wins. Otherwise the image is looked up by label, which is ImageURL, so a
        // null ImageURL is passed to ImageManager as null.
        if (cachedBitmap != null)
        {
            return cachedBitmap;
        }

        return ImageManager.getBitmap(getLabel());
    }

    /**
     * Sets the label
     * @param label Label
     */
    @Override
    public void setLabel(String label)
    {

    }

    /**
     * Gets the label
     * @return Label
     */
    @Override
    public String getLabel ()
    {
        // The label is the image key used by getImageBitmap. setLabel does nothing, so the label
        // changes only through ImageURL.
        return ImageURL;
    }

    /**
     * Gets the description
     * @return The description
     */
    @Override
    public String getDescription ()
    {
        return null;
    }

    // endregion
}
