package com.brivitra.bedside.interfaces.listeners

import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingGroupUIModel

/**
 * The adapter calls this only for new-style vital rows. Old-style rows set no click handler.
 */
interface VitalReadingClickListener {
    /**
     * Method tied to a click of a single vital reading
     * @param uiModel represents a group of vital reading entities containing metadata for rendering in UI
     */
    fun onVitalReadingClick(uiModel: VitalReadingGroupUIModel)
}
