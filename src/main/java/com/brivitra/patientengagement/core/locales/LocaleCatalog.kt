package com.brivitra.patientengagement.core.locales

/**
 * Provides the list of available locales.
 */
interface LocaleCatalog {
    /**
     * Nothing here requires the list to be non-empty or free of duplicates.
     */
    val locales: List<PELocale>

}
