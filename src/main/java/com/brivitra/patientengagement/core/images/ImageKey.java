package com.brivitra.patientengagement.core.images;

/**
 * An interface to encapsulate the key being used to download an image.
 */
public interface ImageKey {

    /**
     * Returns the proper unique key value for the image represented by this object
     *
     * @return A string identifying the image represented by this object
     */
    String getKey();
}
