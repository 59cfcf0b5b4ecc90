package com.brivitra.bedside.uimodels.provisioning;

/**
 * Take User Picture UI Model
 */
public class TakeUserPictureUIModel
{
    // region Properties
    public boolean promptingToGenerate;
    public boolean hasFrontAndBackCameras;
    // endregion

    // region Constructor

    /**
     * Initializes a new TakeUserPictureUIModel
     *
     * @param promptingToGenerate  Whether prompting to generate
     * @param hasFrontAndBackCameras  Whether has front and back cameras
     */
    public TakeUserPictureUIModel(boolean promptingToGenerate,
                                  boolean hasFrontAndBackCameras)
    {
        // Both flags are fixed at construction but stay public, so callers can still change them
        // afterwards.
        this.promptingToGenerate = promptingToGenerate;
        this.hasFrontAndBackCameras = hasFrontAndBackCameras;
    }

    // endregion
}
