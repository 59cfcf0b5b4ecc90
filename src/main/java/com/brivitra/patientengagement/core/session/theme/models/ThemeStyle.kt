package com.brivitra.patientengagement.core.session.theme.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal class ThemeStyle : Serializable {

    @SerializedName("Name") var name: String = ""

    @SerializedName("Attributes") var attributes: List<ThemeStyleAttribute> = emptyList()

    /**
     * Returns the attribute value associated with specified key (ignoring case), or null if not found
     */
    fun getAttributeValue(key: String): String? {
        // Case-insensitive, and the first match wins. Values stay raw strings such as "#872AD1" or
        // "50.0".
        return attributes.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
    }
}
