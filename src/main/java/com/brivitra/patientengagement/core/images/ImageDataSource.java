package com.brivitra.patientengagement.core.images;

/**
 * An object whose image the {@link ImageLoader} can load.
 */
public interface ImageDataSource extends ImageKey {}
