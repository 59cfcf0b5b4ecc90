/*
 * A single vital reading for display: its flowsheet type, value text and label. The icon comes
 * from the type, and the accent color can be changed later with a binding notification.
 */
package com.brivitra.bedside.uimodels.home;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.enums.FlowsheetTypeEnum;
import com.google.gson.annotations.Expose;

public class SingleVitalReadingUIModel extends BaseObservable {

    @Expose
    private FlowsheetTypeEnum Type;
    @Expose
    private String Value;
    @Expose
    private String DisplayLabel;
    /**
     * Not set by the constructor, so it stays 0 until setAccentColor is called.
     */
    private int accentColor;

    public SingleVitalReadingUIModel(FlowsheetTypeEnum flowsheetType, String value, String displayLabel) {
        this.Type = flowsheetType;
        this.Value = value;
        this.DisplayLabel = displayLabel;
    }

    public String getDisplayLabel() {
        return this.DisplayLabel;
    }

    /**
     * Returns 0 when no type was given, instead of looking up a resource.
     */
    public int getIconResourceId() {
        if (this.Type != null) {
            return this.Type.getResourceID();
        } else {
            return 0;
        }
    }

    public int getAccentColor() {
      return accentColor;
    }

    public String getValue() {
        return  this.Value;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        this.notifyPropertyChanged(44);
    }
}
