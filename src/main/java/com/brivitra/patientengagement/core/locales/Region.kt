package com.brivitra.patientengagement.core.locales

/**
 * Region class which defines a geographic region, (ie [RegionCodes.UNITEDSTATES])
 */
actual class Region {
    /**
     * Delegates to the string constructor, so an enum entry and its raw code string build equal
     * regions.
     */
    constructor(code: RegionCodes) : this(code.code)

    /**
     * The code is stored as given, with no trimming, case change or check against RegionCodes.
     */
    constructor(code: String) {
        this.code = code
    }

    actual val code: String

    actual override fun equals(other: Any?): Boolean {
        // Anything that is not a Region, including null, is never equal.
        val control: Region = other as? Region ?: return false
        // Case is ignored, so Region("us") equals unitedStates.
        return code.equals(control.code, ignoreCase = true)
    }

    actual override fun hashCode(): Int {
        return code.hashCode()
    }

    actual override fun toString(): String {
        return "Region(code=$code)"
    }

    actual companion object {
        /**
         * Region with a blank code, used where no region applies.
         */
        actual val empty = Region("")

        actual val australia = Region(RegionCodes.AUSTRALIA)

        actual val belgium = Region(RegionCodes.BELGIUM)

        private val brazil = Region(RegionCodes.BRAZIL)

        actual val canada = Region(RegionCodes.CANADA)

        private val china = Region(RegionCodes.CHINA)

        private val denmark = Region(RegionCodes.DENMARK)

        actual val epic = Region(RegionCodes.EPIC)

        private val finland = Region(RegionCodes.FINLAND)

        private val france = Region(RegionCodes.FRANCE)

        actual val germany = Region(RegionCodes.GERMANY)

        actual val ireland = Region(RegionCodes.IRELAND)

        actual val lebanon = Region(RegionCodes.LEBANON)

        private val netherlands = Region(RegionCodes.NETHERLANDS)

        private val norway = Region(RegionCodes.NORWAY)

        actual val russia = Region(RegionCodes.RUSSIA)

        actual val saudiArabia = Region(RegionCodes.SAUDIARABIA)

        actual val singapore = Region(RegionCodes.SINGAPORE)

        private val sweden = Region(RegionCodes.SWEDEN)

        actual val switzerland = Region(RegionCodes.SWITZERLAND)

        actual val unitedArabEmirates = Region(RegionCodes.UNITEDARABEMIRATES)

        actual val unitedKingdom = Region(RegionCodes.UNITEDKINGDOM)

        actual val unitedStates = Region(RegionCodes.UNITEDSTATES)
    }
}
