/*
 * Pairs input modes with validators; None carries a null validator.
 */
package com.brivitra.patientengagement.core.compose

enum class Validator(val validator: InputValidator?) {
    None(null),
    Passcode(PasscodeValidator())
}
