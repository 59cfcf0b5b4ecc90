/*
 * Script mirrors Region for writing-script codes. It wraps a code string, treats any Script with
 * the same code ignoring case as equal, and hashes lowercased characters so equal codes hash
 * alike. Its companion keeps instances built from ScriptCodes entries.
 */
package com.brivitra.patientengagement.core.locales

/**
 * Script class which defines the writing script system, ie [ScriptCodes.LATIN]
 */
class Script {
    /**
     * Takes the enum's code, so ScriptCodes.LATIN yields "Latn".
     */
    constructor(code: ScriptCodes) : this(code.code)

    constructor(code: String) {
        this.code = code
    }

    val code: String

    override fun equals(other: Any?): Boolean {
        val control: Script = other as? Script ?: return false
        return code.equals(control.code, ignoreCase = true)
    }

    override fun hashCode(): Int {
        return code.fold(0) { hash, c -> 31 * hash + c.uppercaseChar().lowercaseChar().code }
    }

    override fun toString(): String {
        return "Script(code=$code)"
    }

    companion object {
        val empty = Script("")

        private val latin = Script(ScriptCodes.LATIN)

        val simplifiedChinese = Script(ScriptCodes.SIMPLIFIEDCHINESE)

        private val arabic = Script(ScriptCodes.ARABIC)
    }
}
