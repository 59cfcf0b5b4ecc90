/*
 * Gson-mapped root of a theme definition, holding a name, styles, colors and assets. Only styles
 * can be set from outside, and getStyle returns the first style whose name matches regardless of
 * case.
 */
package com.brivitra.patientengagement.core.session.theme.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("FieldCanBeLocal")
internal class ThemeSettings : Serializable {

    @SerializedName("Name") private var name: String = ""

    @SerializedName("Styles") var styles: List<ThemeStyle> = emptyList()

    @SerializedName("Colors") private var colors: ThemeColors? = null

    @SerializedName("Assets") private var assets: ThemeAssets? = null

    /**
     * Returns a style given its name (ignoring case), or null if not found.
     */
    fun getStyle(styleName: String): ThemeStyle? {
        return styles.firstOrNull { it.name.equals(styleName, ignoreCase = true) }
    }
}
