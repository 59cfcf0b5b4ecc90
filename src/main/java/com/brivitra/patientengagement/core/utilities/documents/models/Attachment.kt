package com.brivitra.patientengagement.core.utilities.documents.models

import com.google.gson.annotations.SerializedName

/**
 * An attachment to a document
 *
 * @property dcsID The DCS identification string for this document
 * @property blobResourceTicket A ticket for this document's blob resource
 * @property fileExtension The file extension associated with this document
 * @property data The data contained in the attachment
 */
data class Attachment(
    @SerializedName("FileExtension")
    private val fileExtension: String?,

    @SerializedName("Label")
    val label: String?,

    @SerializedName("Data")
    val data : ByteArray?,

    @SerializedName("DcsId")
    val dcsID : String?,

    @SerializedName("BlobResourceTicket")
    val blobResourceTicket : String?
)
