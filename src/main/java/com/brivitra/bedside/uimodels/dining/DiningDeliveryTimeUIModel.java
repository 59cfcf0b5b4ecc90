/*
 * Holds one delivery time option, with an id, display text and a LatestOrderTime date, and exposes
 * getters for binding.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.Date;

@SuppressWarnings("unused")
public class DiningDeliveryTimeUIModel {
    public String Id;

    public String Time;

    public Date LatestOrderTime;

    public Date getLatestOrderTime() {
        return LatestOrderTime;
    }

    @KeepForBindingOrReflection
    public String getTime() {
        return Time;
    }
}
