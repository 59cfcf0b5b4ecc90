/*
 * Card style reusing the CardView theme name that CardStyle also returns.
 */
package com.brivitra.patientengagement.core.session.theme.styles

internal class RegularCardStyle : CardStyle() {

    override fun getStyleName(): String = "CardView"
}
