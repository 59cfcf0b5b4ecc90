/*
 * Region wraps a region code string and compares it without regard to letter case. A Region built
 * from a RegionCodes entry therefore equals one built from a raw string such as "us", and the two
 * hash alike. The companion object holds shared instances built from RegionCodes entries; some are
 * public and some private.
 */
package com.brivitra.patientengagement.core.locales

/**
 * Region class which defines a geographic region, (ie [RegionCodes.UNITEDSTATES])
 */
class Region {
    /**
     * Delegates to the string constructor with the enum's code, so RegionCodes.UNITEDSTATES yields
     * code "US".
     */
    constructor(code: RegionCodes) : this(code.code)

    constructor(code: String) {
        this.code = code
    }

    val code: String

    override fun equals(other: Any?): Boolean {
        val control: Region = other as? Region ?: return false
        return code.equals(control.code, ignoreCase = true)
    }

    override fun hashCode(): Int {
        // Lowercases each character before folding so the hash agrees with the case-insensitive
        // equals: "US" and "us" both give 31*117+115 = 3742.
        return code.fold(0) { hash, c -> 31 * hash + c.uppercaseChar().lowercaseChar().code }
    }

    override fun toString(): String {
        return "Region(code=$code)"
    }

    companion object {
        val empty = Region("")

        val australia = Region(RegionCodes.AUSTRALIA)

        val belgium = Region(RegionCodes.BELGIUM)

        private val brazil = Region(RegionCodes.BRAZIL)

        val canada = Region(RegionCodes.CANADA)

        private val china = Region(RegionCodes.CHINA)

        private val denmark = Region(RegionCodes.DENMARK)

        val epic = Region(RegionCodes.EPIC)

        private val finland = Region(RegionCodes.FINLAND)

        private val france = Region(RegionCodes.FRANCE)

        val germany = Region(RegionCodes.GERMANY)

        val ireland = Region(RegionCodes.IRELAND)

        val lebanon = Region(RegionCodes.LEBANON)

        private val netherlands = Region(RegionCodes.NETHERLANDS)

        private val norway = Region(RegionCodes.NORWAY)

        val russia = Region(RegionCodes.RUSSIA)

        val saudiArabia = Region(RegionCodes.SAUDIARABIA)

        val singapore = Region(RegionCodes.SINGAPORE)

        private val sweden = Region(RegionCodes.SWEDEN)

        val switzerland = Region(RegionCodes.SWITZERLAND)

        val unitedArabEmirates = Region(RegionCodes.UNITEDARABEMIRATES)

        val unitedKingdom = Region(RegionCodes.UNITEDKINGDOM)

        val unitedStates = Region(RegionCodes.UNITEDSTATES)
    }
}
