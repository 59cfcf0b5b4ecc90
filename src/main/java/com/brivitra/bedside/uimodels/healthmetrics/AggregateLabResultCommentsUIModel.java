package com.brivitra.bedside.uimodels.healthmetrics;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;

/**
 * Represents the comments of all lab group components that have comments.
 */

public class AggregateLabResultCommentsUIModel {

    /**
     * The message to display if there is no data available to display
     */
    private String emptyMessage;

    /**
     * The comments of the lab group components.
     */
    private String componentComments;

    /**
     * The MyChart note for the Lab Result.
     */
    private String myChartNote;

    /**
     * The narrative text for the Lab Result
     */
    private String narrative;

     /**
      * The impression text for the Lab Result
      */
    private String impression;

    /**
     * Used when no component is selected. All four text fields stay null and only the no-selection
     * message is set.
     */
    public AggregateLabResultCommentsUIModel(){
        emptyMessage = StringUtils.formatResourceForUser(R.string.results_commentsNoSelection);
    }

    /**
     * componentData must not be null. Its three texts are read once here, so later changes to it
     * are not picked up. The empty message here differs from the no-selection one.
     */
    public AggregateLabResultCommentsUIModel(String componentComments, LabResultCommentsUIModel componentData) {
        this.componentComments = componentComments;
        this.myChartNote = componentData.getMyChartNote();
        this.narrative = componentData.getNarrative();
        this.impression = componentData.getImpression();
        emptyMessage = StringUtils.formatResourceForUser(R.string.results_commentsEmpty);
    }

    @KeepForBindingOrReflection
    public String getComponentComments(){
        return componentComments;
    }

    @KeepForBindingOrReflection
    public String getEmptyMessage(){
        return emptyMessage;
    }

    @KeepForBindingOrReflection
    public String getImpression(){
        return impression;
    }

    @KeepForBindingOrReflection
    public String getMyChartNote(){
        return myChartNote;
    }

    @KeepForBindingOrReflection
    public String getNarrative(){
        return narrative;
    }


    /**
     * True if any of the four texts is non-blank. Checks run in the order component comments,
     * narrative, impression, MyChart note, stopping at the first hit.
     */
    @KeepForBindingOrReflection
    public boolean hasAnyComments(){return hasComponentComments() || hasNarrative() || hasImpression() || hasMyChartNote();}

    @KeepForBindingOrReflection
    public boolean hasComponentComments(){
        return !StringUtils.isBlank(componentComments);
    }

    @KeepForBindingOrReflection
    public boolean hasImpression(){
        return !StringUtils.isBlank(impression);
    }

    @KeepForBindingOrReflection
    public boolean hasMyChartNote(){
        return !StringUtils.isBlank(myChartNote);
    }

    @KeepForBindingOrReflection
    public boolean hasNarrative(){
        return !StringUtils.isBlank(narrative);
    }
}
