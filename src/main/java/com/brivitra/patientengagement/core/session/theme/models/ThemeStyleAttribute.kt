/*
 * One key/value string pair of a theme style, mapped from JSON "Key" and "Value".
 */
package com.brivitra.patientengagement.core.session.theme.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal class ThemeStyleAttribute : Serializable {
    @SerializedName("Key") var key: String = ""
    @SerializedName("Value") var value: String = ""
}
