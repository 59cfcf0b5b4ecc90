package com.brivitra.bedside.uimodels.notifications;

import com.google.gson.annotations.Expose;

/**
 * Push notification
 */
public class PushNotificationUIModel
{
    // region Properties
    /**
     * Id of the push notification
     */
    @Expose
    private String PushNotificationID;
    /**
     * Device ID
     */
    @Expose
    private String DeviceID;
    /**
     * Device app
     */
    @Expose
    private String DeviceApp;
    /**
     * WPR ID of the recipient
     */
    @Expose
    private String RecipientWPR;
    /**
     * WPR ID of the focus
     */
    @Expose
    private String FocusWPR;
    /**
     * Tickler concept
     */
    @Expose
    private String TicklerConcept;
    /**
     * Deep link URL
     */
    @Expose
    private String DeepLinkURL;
    // endregion Properties

    // region Public Methods
    /**
     * Gets the deep link URL
     *
     * @return The link
     */
    public String getDeepLinkURL ()
    {
        // Returned as deserialized, with no copy or check. It is null when the payload had no
        // DeepLinkURL, since Gson fills these fields and there are no setters.
        return DeepLinkURL;
    }
    // endregion Public Methods
}
