package com.brivitra.patientengagement.core.utilities.documents.models

import com.google.gson.annotations.SerializedName

/**
 * The response from a document
 */
data class DocumentResponse(

    @SerializedName("Attachment")
    var attachment: Attachment
)
