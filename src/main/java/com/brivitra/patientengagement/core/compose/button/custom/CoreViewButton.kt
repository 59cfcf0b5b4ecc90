/*
 * Wraps the Material Button so its background is transparent, while passing the click callback,
 * modifier, elevation and shape through unchanged. Callers such as CoreShareButton supply only the
 * row content, and the defaults come from Material: ButtonDefaults elevation and the theme's small
 * shape.
 */
package com.brivitra.patientengagement.core.compose.button.custom

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * Button with a transparent background
 *
 * @param onClick onClick callback
 * @param modifier [Modifier]
 * @param elevation [ButtonElevation]
 * @param shape [Shape]
 * @param content [androidx.compose.runtime.Composable]
 */
@Composable
internal fun CoreViewButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    elevation: ButtonElevation = ButtonDefaults.elevation(),
    shape: Shape = MaterialTheme.shapes.small,
    content: @Composable RowScope.() -> Unit
) {
    // Only the background color is overridden, so content and disabled colors keep their
    // ButtonDefaults values. The caller's content runs inside the button's RowScope.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
        shape = shape,
        elevation = elevation,
        content = { content() }
    )
}
