package com.brivitra.patientengagement.core.ui.buttons

import android.widget.TextView

import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView

/**
 * Contract for core button views.
 */
interface ButtonContract{

    /** Bgcolor for default button styles. When toneColor is set, recalculates priority colors. */
    var toneColor: Int
    /** Icon color for default button styles. */
    var iconColor: Int?
    /** Text color for default button styles. */
    var textColor: Int

    /**
     * Implementations may keep values they do not support, so setting one does not guarantee it is
     * honored.
     */
    var buttonOrientation: ButtonOrientation
    var iconSize: Int
    var buttonTone: ButtonTone
    var buttonPriority: ButtonPriority
    val iconView: ImageLoaderImageView
    val buttonTextView: TextView
    var buttonText: String
    /**
     * Text size in px, as the TextView reports it.
     */
    var buttonTextSize: Float
    var putIconAfterText: Boolean
    /**
     * Both are read from the current text layout, so they are only meaningful after the text has
     * been laid out.
     */
    val textIsEllipsized: Boolean
    val textIsMultiline: Boolean
    /** Updates the button corner radii, including top start, top end, bottom end, and bottom start.*/
    var cornerRadii: FloatArray
    /** Updates the button corner radius to the specified value. Applies the same radius to all four corners.*/
    var cornerRadius: Float
    /** Sets the theme to use for the button. Affects the colors of the icon, text, and/or background. */
    var theme: IPETheme?
    /** Enables or disables the button for use. If true, the button is inactive and disabled. If false, it can be interacted with. */
    var isDisabled: Boolean
    /** Sets whether the button's log statements are locked. */
    var logStatementLock: Boolean
    /**
     * Toggles the button's loading state. If true, a progress indicator is shown in place of the
     * icon. Reads report the last value set.
     */
    var isLoading: Boolean
    /** Reapplies the button colors when shouldTintIcon is true. */
    fun updateIconTint(shouldTintIcon: Boolean)
}
