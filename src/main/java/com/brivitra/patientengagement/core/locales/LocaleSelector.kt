package com.brivitra.patientengagement.core.locales

import android.content.Context

/**
 * Provider of a list of locales and a default locale
 */
interface LocaleSelector  {
    /**
     * Gets the default locale
     *
     * @return the selected default locale
     */
    fun getDefaultLocale(context: Context): PELocale

    /**
     * get all the selectable locales
     *
     * @return a list of selectable locales
     */
    fun getLocalesFor(context: Context) : List<PELocale>
}
