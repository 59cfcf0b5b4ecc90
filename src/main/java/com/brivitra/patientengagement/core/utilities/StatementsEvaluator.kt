package com.brivitra.patientengagement.core.utilities

object StatementsEvaluator {
    /**
     * Evaluates a list of boolean statements.
     * @return `false` if any statement is `false`, otherwise returns `null`.
     */
    @JvmStatic
    fun evaluateAll(vararg statements: Boolean): Boolean? {
        // The result is only ever false or null, never true. Passing no arguments also gives null.
        return statements.firstOrNull { !it }
    }
}
