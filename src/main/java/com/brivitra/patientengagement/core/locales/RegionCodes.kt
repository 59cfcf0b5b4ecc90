/*
 * Enumerates the codes that Region instances are built from. Each entry carries a two-letter code
 * except the last one, whose code is four letters in mixed case.
 */
package com.brivitra.patientengagement.core.locales

/**
 * Pre-defined region codes with the alpha-2 format. (ie [UNITEDSTATES] - US)
 * ISO 3166
 */
enum class RegionCodes constructor(val code: String) {
    UNITEDARABEMIRATES("AE"),
    AUSTRALIA("AU"),
    BELGIUM("BE"),
    BRAZIL("BR"),
    CANADA("CA"),
    SWITZERLAND("CH"),
    CHINA("CN"),
    GERMANY("DE"),
    DENMARK("DK"),
    FINLAND("FI"),
    FRANCE("FR"),
    UNITEDKINGDOM("GB"),
    IRELAND("IE"),
    LEBANON("LB"),
    NETHERLANDS("NL"),
    NORWAY("NO"),
    SAUDIARABIA("SA"),
    SWEDEN("SE"),
    SINGAPORE("SG"),
    UNITEDSTATES("US"),
    RUSSIA("RU"),
    EPIC("Epic")
}
