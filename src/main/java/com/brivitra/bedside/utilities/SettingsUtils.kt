package com.brivitra.bedside.utilities

import com.brivitra.bedside.data.provisioning.LinkedOrganization
import com.brivitra.bedside.data.provisioning.LinkedUser

class SettingsUtils {

    companion object {

        /**
         * Determines if settings UI should be enabled by combining [LinkedOrganization.isForceUserPin] and [LinkedUser.disablePinRequirement]
         *
         * @return true if settings UI should be... enabled!
         */
        @JvmStatic
        fun isSettingsEnabled(user: LinkedUser, org: LinkedOrganization): Boolean {
            // A user's PIN opt-out overrides the organization. Settings are enabled only when
            // there is no opt-out and the organization forces a PIN.
            if (user.disablePinRequirement) return false
            return org.isForceUserPin
        }
    }
}
