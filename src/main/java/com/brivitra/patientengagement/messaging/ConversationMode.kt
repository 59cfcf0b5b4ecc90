/*
 * Names the messaging screens, each carrying the web route it opens, and lets a value be passed in
 * a Parcel by writing only that route string.
 */
package com.brivitra.patientengagement.messaging

import android.os.Parcel
import android.os.Parcelable

enum class ConversationMode(val route : String) : Parcelable {
    LIST("commcenter"),
    DETAILS("conversation"),
    COMPOSE("askquestion"),
    MEDICAL_ADVICE("medicaladvice"),
    CUSTOMER_SERVICE("customerservice"),
    BILLING_CUSTOMER_SERVICE("billingcustsvc"),
    EDUCATION_QUESTION("educationquestion"),
    PRESCRIPTION("prescriptionmessage");

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the route is written, so reading back depends on routes being unique among the entries.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(route)
    }

    companion object CREATOR : Parcelable.Creator<ConversationMode> {
        override fun createFromParcel(parcel: Parcel): ConversationMode {
            val value = parcel.readString() ?: ""
            // A route that matches no entry, including a missing string read as "", makes first
            // throw NoSuchElementException.
            return ConversationMode.values().first { it.route == value }
        }

        override fun newArray(size: Int): Array<ConversationMode?> {
            return arrayOfNulls(size)
        }
    }
}
