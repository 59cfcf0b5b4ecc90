package com.brivitra.patientengagement.core.compose

/**
 * The check covers the whole candidate value, not just the typed change. False means the edit is
 * not kept.
 */
interface InputValidator {
    /**
     * Validates new input.
     *
     * This method returns true or false to indicate whether the provided input is a legal value and should be allowed.
     *
     * @param newValue The value that would be set if this is true.
     * @return Boolean indicating whether the input should be retained.
     */
    fun isValid(newValue: String) : Boolean
}
