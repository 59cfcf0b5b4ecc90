/*
 * Wraps Compose settings content in a MaterialTheme built on the palette's primaryColor and
 * secondaryColor, with white variants and black on-colors.
 */
package com.brivitra.bedside.theme

import android.annotation.SuppressLint
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Custom "unbranded" theme for Compose implementations of settings UI.
 *
 * See ThemeColors.kt file for color schema.
 */
@Composable
fun CustomSettingsTheme(
    content: @Composable () -> Unit
) {
    // Composables inside content read these colors through MaterialTheme.colors.
    MaterialTheme(
        colors = materialColors,
        content = content,
    )
}

/**
 * Built once when the file loads and shared by every CustomSettingsTheme call.
 */
@SuppressLint("ConflictingOnColor")
private val materialColors =
    lightColors(
        primary = primaryColor,
        primaryVariant = Color.White,
        secondary = secondaryColor,
        secondaryVariant = Color.White,
        onPrimary = Color.Black,
        onSecondary = Color.Black
    )
