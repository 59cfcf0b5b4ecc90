package com.brivitra.patientengagement.core.ui.buttons

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.session.IPETheme

/**
 * An action strip button.
 *
 * Its tone color is the link theme color, falling back to the theme's tint color and then to black.
 * While pressed, its layout takes the theme's background color.
 */
internal class ActionStripButton : LinkButton {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle, R.layout.wp_core_action_strip_button) {
        // Example: with no link color and a theme lacking a tint color, the tone color is black.
        toneColor = linkThemeColor ?: theme?.resolveColor(context, IPETheme.BrandedColor.TINT_COLOR) ?: Color.BLACK
    }

    override var buttonOrientation: ButtonOrientation = ButtonOrientation.HORIZONTAL
        set(value) {
            field = value
        }
    override var putIconAfterText = false

    /**
     * Without a theme, the pressed background falls back to the wp_Grey69 color resource.
     */
    override fun applyPressedStyle() {
        containingLinearLayout.setBackgroundColor(theme?.resolveColor(context, IPETheme.BrandedColor.BACKGROUND_COLOR) ?: ContextCompat.getColor(context, R.color.wp_Grey69))
    }

    override fun applyReleasedStyle() {
        // Released clears the pressed background back to transparent.
        containingLinearLayout.setBackgroundColor(Color.TRANSPARENT)
    }
}
