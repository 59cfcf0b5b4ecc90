package com.brivitra.bedside.theme

import androidx.compose.ui.graphics.Color

/**
 * Defines a color palette for the custom settings theme
 */
val primaryColor = Color(color = 0xFF246FB5)
/**
 * This is the Material secondary color in CustomSettingsTheme.
 */
val secondaryColor = Color(color = 0xFF0091EA)
