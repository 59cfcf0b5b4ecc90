package com.brivitra.patientengagement.core.session.theme.styles

import android.graphics.Typeface

/**
 * Font weights a theme may name; value is the text the theme settings store.
 */
enum class FontWeight(val value: String, private val weight: Int) {
    Regular("regular", 400),
    SemiBold("semibold", 600);

    val typeface: Typeface get() = Typeface.create(Typeface.DEFAULT, weight, false)

    fun toCompose() = androidx.compose.ui.text.font.FontWeight(weight)
}
