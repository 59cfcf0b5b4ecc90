/*
 * Describes one styled run of text and writes it into an AnnotatedString builder. The font ramp is
 * resolved into a color, size and weight. The bold and underline attributes and an optional color
 * override adjust these before the text is appended inside a pushed span style. Equality and
 * hashing cover all four constructor values.
 */
package com.brivitra.patientengagement.core.compose

import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.ui.MyChartTextView

/**
 * A segment of text displayed with attributes (bold, underline) and an optional override color.
 */
class MyChartTextSegment(
    private val text: String,
    private val fontRamp: FontRamp,
    private val attributes: List<MyChartTextSegmentAttribute> = emptyList(),
    @ColorInt private val overrideColor: Int? = null
) {

    /**
     * Apply the style and text content of this [MyChartTextSegment] to the provided [AnnotatedString.Builder].
     */
    fun applyStyle(builder: AnnotatedString.Builder) {
        val mcfontRamp = MyChartTextView.resolveStyle(fontRamp)
        // An override color replaces the ramp's color.
        val color = Color(overrideColor ?: mcfontRamp.getFontColor(false))
        val fontSize = mcfontRamp.getFontSize().sp
        val textDecoration = if (attributes.contains(MyChartTextSegmentAttribute.UNDERLINE)) {
            TextDecoration.Underline
        } else {
            TextDecoration.None
        }
        // Bold forces a bold weight; otherwise the ramp's own weight is converted for Compose.
        val fontWeight =  if (attributes.contains(MyChartTextSegmentAttribute.BOLD)) {
            FontWeight.Bold
        } else {
            mcfontRamp.getFontWeight().toCompose()
        }

        val segment = androidx.compose.ui.text.SpanStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textDecoration = textDecoration
        )

        val style = builder.pushStyle(segment)
        // Popping in finally keeps the builder's style stack balanced even if appending throws.
        try {
            builder.append(text)
        } finally {
            builder.pop(style)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MyChartTextSegment) return false

        if (text != other.text) return false
        // Font ramps match only when they are the same instance.
        if (fontRamp !== other.fontRamp) return false
        // List equality depends on order, so [BOLD, UNDERLINE] and [UNDERLINE, BOLD] differ even
        // though they render alike.
        if (attributes != other.attributes) return false
        if (overrideColor != other.overrideColor) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the usual multiplier 31; a null color contributes 0.
        var result = text.hashCode()
        result = 31 * result + fontRamp.hashCode()
        result = 31 * result + attributes.hashCode()
        result = 31 * result + (overrideColor?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MyChartTextSegment(text=$text, fontRamp=$fontRamp, attributes=$attributes, overrideColor=$overrideColor)"
    }

    companion object
}
