/*
 * Same card fields as CardStyle, themed under its own style name.
 */
package com.brivitra.patientengagement.core.session.theme.styles

internal class InteractiveCardStyle : CardStyle() {

    override fun getStyleName(): String = "InteractiveCardView"
}
