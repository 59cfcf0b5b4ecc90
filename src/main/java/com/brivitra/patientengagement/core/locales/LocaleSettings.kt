/*
 * Picks the app's current locale by walking the device's preferred locales in order and taking the
 * first one that fits the LocaleSelector's allowed list, or else the selector's default. The
 * constructor resolves once, and updateLocale re-resolves on demand and writes an audit entry when
 * the locale changes.
 */
package com.brivitra.patientengagement.core.locales

import android.content.Context
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IMyChartRefAPI
import com.brivitra.patientengagement.core.utilities.AuditUtil

class LocaleSettings(context: Context,
                     private val localeReader: LocaleSelector,
                     private val deviceSettingsReader: LocaleCatalog) {

    var currentLocale: PELocale = PELocale.englishPrimary
        private set

    /**
     * Refreshed on each updateLocale; resolveLocale reads the selector's default directly instead.
     */
    private var defaultLocale = PELocale.englishPrimary

    init {
        updateLocale(context)
    }

    private fun matchAllowedLocale(deviceLocale: PELocale,
                                   allowedLocales: List<PELocale>): PELocale? {
        // An exact match (tag, ignoring case) wins; otherwise the first allowed locale with the
        // same language and script is used, so a device en-CA maps to an allowed en-US.
        if (allowedLocales.contains(deviceLocale)) {
            return deviceLocale
        } else {
            return allowedLocales.find { allowedLocale ->
                allowedLocale.matches(deviceLocale)
            }
        }
    }

    private fun findMatchingLocale(deviceLocales: List<PELocale>,
                                   allowedLocales: List<PELocale>): PELocale? {
        // Device order sets priority: the first device locale with any match is returned, even if
        // a later device locale matches exactly.
        deviceLocales.forEach { deviceLocale ->
            val allowedLocaleContainsDeviceLocale =
                allowedLocales.any { allowedLocale -> deviceLocale.matches(allowedLocale) }
            if (allowedLocaleContainsDeviceLocale) {
                return matchAllowedLocale(deviceLocale, allowedLocales)
            }
        }
        return null
    }

    fun resolveLocale(context: Context,
                      deviceLocales: List<PELocale>): PELocale {
        val defaultLocale = localeReader.getDefaultLocale(context)
        val allowedLocales = localeReader.getLocalesFor(context)
        return findMatchingLocale(deviceLocales, allowedLocales) ?: defaultLocale
    }

    fun updateLocale(context: Context) {
        val newCurrentLocale = resolveLocale(context, deviceSettingsReader.locales)
        // During init this compares against englishPrimary, so construction itself logs a switch
        // whenever the resolved locale is not en-US; if the component is absent, no log is
        // written.
        if (currentLocale != newCurrentLocale) {
            ComponentAPIProvider.getInstance()
                .getComponent(ComponentAPIKey.MyChartRef,
                              IMyChartRefAPI::class.java)
                ?.logAudit(
                    AuditUtil.LogType.SwitchLocale,
                    AuditUtil.CommandActionType.Put,
                    "From: ${currentLocale.tag} switching to: ${newCurrentLocale.tag}",
                    true
                )
        }
        currentLocale = newCurrentLocale
        defaultLocale = localeReader.getDefaultLocale(context)
    }
}
