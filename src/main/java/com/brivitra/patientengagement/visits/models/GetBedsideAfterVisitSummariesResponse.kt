package com.brivitra.patientengagement.visits.models

import com.google.gson.annotations.SerializedName

/**
 * Gson fills snapshots from the JSON "AvsSnapshots" array.
 */
data class GetBedsideAfterVisitSummariesResponse(@SerializedName("AvsSnapshots") var snapshots: Array<AvsSnapshot>)
