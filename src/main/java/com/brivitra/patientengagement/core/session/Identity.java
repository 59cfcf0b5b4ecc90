package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.images.ImageLoadCallback;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * The common shape of users and patients. ContextProvider looks them up only by getId, and the
 * first match in list order wins.
 */
public interface Identity
{
    String getId();

    String getName();

    Bitmap loadImage(Context context, boolean ensureSquareSize, ImageLoadCallback imageLoadCallback);

    boolean isSupported(String feature);

    /**
     * Implementers that do not override this report UNKNOWN.
     */
    default IAuthenticationComponentAPI.FeatureLoadStatus getFeatureLoadStatus() { return IAuthenticationComponentAPI.FeatureLoadStatus.UNKNOWN; }

    /**
     * Gets the x and y offset at which this identity's photo is cropped
     */
    int getPhotoCropOffset(Context context);

    /**
     * Provides the ID type for this identity
     */
    default IAuthenticationComponentAPI.IDType getIdType() { return IAuthenticationComponentAPI.IDType.UNKNOWN; }

    String getUrl(UrlType urlType);
}
