/*
 * Holds one after-visit summary record that Gson fills from JSON, mapping each capitalised key to
 * a nullable property, so an absent key leaves null.
 */
package com.brivitra.patientengagement.visits.models

import com.google.gson.annotations.SerializedName

data class AvsSnapshot(
    @SerializedName("DcsID") val dcsID: String?,
    @SerializedName("OrgID") val orgID: String?,
    @SerializedName("File") val file: String?,
    @SerializedName("FileToken") val fileToken: String?,
    @SerializedName("FileTokenUserID") val fileTokenUserID: String?,
    @SerializedName("Title") val title: String?,
    @SerializedName("IsUnread") val isUnread: Boolean?
)
