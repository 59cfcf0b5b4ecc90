package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * Represents the comments for a specific lab group component.
 */

public class LabResultCommentsUIModel {

    /** The order id. */
    public String OrderId;

    /** The My Chart note. */
    public String MyChartNote;

    /** The narrative text. */
    public String Narrative;

    /** The impression text. */
    public String Impression;


    /**
     * Results come back through listeners with the token as params. A fetched model is cached only
     * when it is non-null.
     */
    public static void load(String orderId, Object token, DataCallback... listeners){
        LabResultCommentsCache.load(orderId, token, listeners);
    }

    /**
     * Returns the impression text.
     *
     * @return the impression text.
     */
    public String getImpression() {
        return Impression;
    }

    /**
     * Returns the My Chart note.
     *
     * @return the My Chart note.
     */
    public String getMyChartNote() {
        return MyChartNote;
    }

    /**
     * Returns the narrative text.
     *
     * @return the narrative text.
     */
    public String getNarrative() {
        return Narrative;
    }

}
