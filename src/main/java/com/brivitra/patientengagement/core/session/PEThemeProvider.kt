/*
 * Picks the active theme in this order: the current context theme, then the authentication
 * component's theme settings, then the application component's theme. In Compose previews,
 * currentTheme returns PreviewTheme instead.
 */
package com.brivitra.patientengagement.core.session

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalInspectionMode
import com.brivitra.patientengagement.core.compose.PreviewTheme
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.component.util.getAuthenticationComponent

object PEThemeProvider {
    @JvmStatic
    fun findTheme(): IPETheme? =
        ContextProvider.getCurrentTheme()
            ?: getAuthenticationComponent()?.getThemeSettings()
            ?: getApplicationComponent()?.getPETheme()


    private val isComposePreview: Boolean
        @Composable get() = LocalInspectionMode.current

    val currentTheme: IPETheme
        @Composable get() = if (isComposePreview) {
            PreviewTheme
        } else {
            // Outside previews, this throws a NullPointerException when all three sources return
            // null.
            findTheme()!!
        }
}
