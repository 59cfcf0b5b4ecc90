/*
 * Accepts strings of at most four ASCII digits. Shorter strings, including the empty one, also
 * pass, so a passcode is accepted while it is still being typed.
 */
package com.brivitra.patientengagement.core.compose

class PasscodeValidator : InputValidator {
    private fun isValidPasscode(passcode: String): Boolean {
        if (passcode.length > 4) {
            return false
        }
        for (i in 0 until passcode.length) if (!"0123456789".contains(passcode[i])) {
            return false
        }
        return true
    }

    override fun isValid(newValue: String): Boolean {
        return isValidPasscode(newValue)
    }
}
