/*
 * Ranks log severity with a number where smaller means more severe, from Fatal at 1 to Verbose at
 * 9, and supplies per-level display colors and name formats. LogSettings.Snapshot compares these
 * numbers against its threshold to decide which entries pass.
 */
package com.brivitra.logging

import android.graphics.Color
import java.util.Locale

/**
 * The numbers skip 3, 4 and 6, and only their order matters, because callers compare them with <=.
 */
enum class LogLevel(val level: Int) {
    Verbose(9),
    Debug(8),
    Informational(7),
    Warning(5),
    Error(2),
    Fatal(1);

    companion object

    /**
     * Debug and Informational use black details text but share Verbose's header color. Error and
     * Fatal match in both properties.
     */
    val defaultDetailsColor: Int
        get() {
            return when (this) {
                Verbose -> Color.parseColor("#8888a7")
                Debug -> Color.BLACK
                Informational -> Color.BLACK
                Warning -> Color.parseColor("#e46300")
                Error -> Color.parseColor("#d8242c")
                Fatal -> Color.parseColor("#d8242c")
            }
        }

    val defaultHeaderColor: Int
        get() {
            return when (this) {
                Verbose -> Color.parseColor("#8888a7")
                Debug -> Color.parseColor("#8888a7")
                Informational -> Color.parseColor("#8888a7")
                Warning -> Color.parseColor("#e46300")
                Error -> Color.parseColor("#d8242c")
                Fatal -> Color.parseColor("#d8242c")
            }
        }

    /**
     * uppercase() is locale-independent, so Informational always gives "INFORMATIONAL".
     */
    val toUppercase: String
        get() {
            return this.toString().uppercase()
        }

    /**
     * Only the first character is changed, and only when it is lowercase. Every constant already
     * starts uppercase, so the result equals the name; for example, Warning stays "Warning".
     */
    val toTitleCase: String
        get() {
            var titleCase = this.toString()
            if (titleCase.isNotEmpty()) {
                titleCase = buildString {
                    append(
                        if (titleCase[0].isLowerCase()) titleCase[0].titlecase(Locale.ROOT)
                        else titleCase[0].toString()
                    )
                    append(titleCase.substring(1))
                }
            }

            return titleCase
        }
}
