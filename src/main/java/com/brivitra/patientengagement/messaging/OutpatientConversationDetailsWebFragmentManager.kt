/*
 * Adds a message type to the conversation manager fixed in DETAILS mode with isExternal false. The
 * type is written into extras at construction and read back in setExtras, and it alone decides
 * isConversation: only CONVERSATION counts, so a null or LEGACY_MESSAGE type returns false.
 * MessageType travels in a Parcel as its integer value.
 */
package com.brivitra.patientengagement.messaging

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.brivitra.patientengagement.core.compat.getBundleValue

class OutpatientConversationDetailsWebFragmentManager(
    private var messageType: MessageType? = null
) : OutpatientConversationWebViewFragmentManager(ConversationMode.DETAILS, false) {
    /**
     * This runs after the parent's init has stored the mode and external flag, so extras then hold
     * all three values.
     */
    init {
        extras.putParcelable(MESSAGE_TYPE_KEY, messageType)
    }

    @Override
    override fun setExtras(args: Bundle?) {
        super.setExtras(args)

        if (args != null) {
            // A bundle without this key keeps the current type instead of clearing it.
            messageType = args.getBundleValue(MESSAGE_TYPE_KEY, MessageType::class.java) ?: messageType
        }
    }

    /**
     * Replaces the parent's rule, which would return true here because isExternal is false.
     */
    override fun isConversation(): Boolean {
        return messageType == MessageType.CONVERSATION
    }

    enum class MessageType(val value : Int) : Parcelable {
        CONVERSATION(0),
        LEGACY_MESSAGE(1);

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(value)
        }

        companion object CREATOR : Parcelable.Creator<MessageType> {
            override fun createFromParcel(parcel: Parcel): MessageType {
                val value = parcel.readInt()
                // An integer with no matching entry makes first throw NoSuchElementException.
                return MessageType.entries.first { it.value == value }
            }

            override fun newArray(size: Int): Array<MessageType?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        private val MESSAGE_TYPE_KEY = "KEY_MESSAGE_TYPE"
    }
}
