/*
 * Reports whether auto-login is allowed, exactly one user exists, and no login has been selected.
 */
@file:JvmName("SettingsCheckKt")

package com.brivitra.bedside.content.screens

import com.brivitra.bedside.data.objects.ApplicationSettings

fun isSingleEntryUnlocked(): Boolean {
    val settings = ApplicationSettings.getInstance()
    return settings.isAllowAutoLogin && settings.getUserList().size == 1 && !settings.hasSelectedLogin()
}
