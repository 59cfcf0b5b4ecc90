package com.brivitra.patientengagement.visits.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills attachment from the JSON "AvsSnapshots" array.
 */
data class GetBedsideAfterVisitSummariesResponse(@SerializedName("AvsSnapshots") var attachment: Array<AvsSnapshot>)
