/*
 * Gson-mapped, serializable wrapper around the theme's "Colors" list, whose elements are untyped
 * and nullable.
 */
package com.brivitra.patientengagement.core.session.theme.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("FieldCanBeLocal")
internal class ThemeColors : Serializable {
    @SerializedName("Colors") private var colors: List<Any>? = null
}
