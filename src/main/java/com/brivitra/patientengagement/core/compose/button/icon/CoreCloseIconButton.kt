/*
 * Shows a filled Close (X) icon through CoreIconButton, with a localized close string as the
 * icon's accessibility description.
 */
package com.brivitra.patientengagement.core.compose.button.icon

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R

/**
 * [IconButton] that shows a X
 *
 * @param onClick [Unit]
 * @param modifier [Modifier]
 */
@Composable
internal fun CoreCloseIconButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // No buttonContentDescription is passed, so the button's click label stays null.
    CoreIconButton(
        onClick = onClick,
        imageVector = Icons.Filled.Close,
        modifier = modifier,
        contentDescription = stringResource(id = R.string.wp_core_mychartweb_close)
    )
}
