package com.brivitra.patientengagement.core.compose.button.icon

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.session.PEThemeProvider

/**
 * Base button to show an [androidx.compose.material.Icon]
 *
 * @param onClick when user clicks the icon, this will be called
 * @param modifier [Modifier]
 * @param contentDescription accessibility hint, used as the click label
 * @param content [Composable]
 */
@Composable
private fun BaseCoreIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentDescription: String?,
    content: @Composable (Color) -> Unit
) {
    val currentTheme = PEThemeProvider.currentTheme

    IconButton(
        onClick = onClick,
        modifier = modifier.semantics {
            // This only supplies a click label for accessibility services, taken from
            // contentDescription. The action is null, and clicks go through IconButton's onClick.
            // A null contentDescription leaves no custom label.
            this.onClick(label = contentDescription, action = null)
        }
    ) {
        // Every icon gets the theme's bar button color as its tint, so callers never pick their
        // own color.
        content(currentTheme.getBrandedColor(IPETheme.BrandedColor.BAR_BUTTON_COLOR))
    }
}

/**
 * Creates a MyChartIconButton given the Icon as an [ImageVector]
 *
 * @param onClick [Unit]
 * @param contentDescription accessibility label
 * @param modifier [Modifier]
 * @param size [Dp]
 * @param buttonContentDescription accessibility hint
 */
@Composable
internal fun CoreIconButton(
    onClick: () -> Unit,
    imageVector: ImageVector,
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    contentDescription: String,
    buttonContentDescription: String? = null
) {
    // Two separate strings are used. buttonContentDescription becomes the click label, while
    // contentDescription describes the icon. The size applies to the icon, not to the IconButton
    // around it.
    BaseCoreIconButton(
        onClick = onClick,
        modifier = modifier,
        contentDescription = buttonContentDescription
    ) { tint ->
        Icon(
            imageVector = imageVector,
            contentDescription = contentDescription,
            modifier = Modifier.size(size),
            tint = tint
        )
    }
}
