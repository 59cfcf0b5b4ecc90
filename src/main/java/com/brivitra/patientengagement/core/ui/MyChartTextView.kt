/*
 * Styles a text view from a font ramp. Constructors read the ramp from XML, defaulting to Body,
 * and apply the matching style's text color, size in sp and typeface. resolveStyle takes that
 * style from the site-wide override when it is enabled and has an entry for the ramp. Otherwise it
 * uses the current theme, then the ramp's own default. MyChartEditTextView also calls it, for its
 * Body text.
 */
package com.brivitra.patientengagement.core.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.StyleProvider
import com.brivitra.patientengagement.core.session.theme.styles.TextStyleDefinition

/**
 * Simple text view that takes a [FontRamp] and uses its associated [TextStyleDefinition].
 */
open class MyChartTextView : AppCompatTextView {
    /**
     * Body until XML or setFontRamp changes it; applyFontRamp always styles from this value.
     */
    private var fontRamp: FontRamp = FontRamp.Body

    /**
     * Sets and applies the font ramp for the [MyChartTextView].
     */
    fun setFontRamp(fontRamp: FontRamp) {
        this.fontRamp = fontRamp
        applyFontRamp()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(attrs)
        // readAttributes already applies the ramp through setFontRamp when attrs is non-null; this
        // call also covers the null case.
        applyFontRamp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
        applyFontRamp()
    }

    constructor(context: Context) : super(context)  {
        applyFontRamp()
    }

    // Private

    private fun applyFontRamp() {
        val myChartTextStyle = resolveStyle(fontRamp)
        styleTextView(this, myChartTextStyle)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.MyChartTextView)
            val fontRampAttrValue =
                ta.getInt(R.styleable.MyChartTextView_fontRamp, FontRamp.Body.attrValue)
            setFontRamp(FontRamp.fromAttrValue(fontRampAttrValue))
            ta.recycle()
        }
    }

    companion object {
        private fun styleTextView(textView: TextView, textStyle: TextStyleDefinition) {
            textView.setTextColor(textStyle.getFontColor(false))
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getFontSize())
            textView.typeface = textStyle.getFontWeight().typeface
        }

        fun resolveStyle(fontRamp: FontRamp): TextStyleDefinition {
            val siteWideOverride = SiteWideThemeOverrideActivity.isOverrideEnabled()
            if (siteWideOverride) {
                val override = StyleProvider.createTextStyles(SiteWideThemeOverrideActivity.loadSettings(), null)
                // When the override has no style for this ramp, the lookup falls through to the
                // theme instead of returning.
                override.firstOrNull { it.getFontRamp() == fontRamp }?.let { return it }
            }
            // For example, with the override off and no theme found, the result is
            // fontRamp.getDefaultStyle(null).
            return PEThemeProvider.findTheme()?.getFontStyle(fontRamp) ?: fontRamp.getDefaultStyle(null)
        }
    }
}
