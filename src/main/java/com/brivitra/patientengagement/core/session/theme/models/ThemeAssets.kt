/*
 * Gson-mapped, serializable holder for a theme's header background image, HasAcordexLicense flag,
 * base image directory and website URL; every field is nullable and starts as null.
 */
package com.brivitra.patientengagement.core.session.theme.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Suppress("FieldCanBeLocal")
internal class ThemeAssets : Serializable {
    @SerializedName("HeaderBackgroundImage") private var headerBackgroundImage: String? = null
    @SerializedName("HasAcordexLicense") private var hasAcordexLicense: Boolean? = null
    @SerializedName("BaseImageDirectory") private var baseImageDirectory: String? = null
    @SerializedName("WebsiteUrl") private var websiteUrl: String? = null
}
