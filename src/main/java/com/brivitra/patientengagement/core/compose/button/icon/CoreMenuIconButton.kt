/*
 * Shows a filled Menu icon through CoreIconButton and gives it two localized accessibility
 * strings.
 */
package com.brivitra.patientengagement.core.compose.button.icon

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R

/**
 * Specific [IconButton] to show a menu icon
 *
 * @param onClick [Unit]
 * @param modifier [Modifier]
 */
@Composable
internal fun CoreMenuIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The label string describes the icon itself. The hint string is passed on as the semantic
    // click label that CoreIconButton attaches to the surrounding button.
    CoreIconButton(
        onClick = onClick,
        imageVector = Icons.Filled.Menu,
        modifier = modifier,
        contentDescription = stringResource(id = R.string.wp_header_menu_accessibility_label),
        buttonContentDescription = stringResource(id = R.string.wp_header_menu_accessibility_hint)
    )
}
