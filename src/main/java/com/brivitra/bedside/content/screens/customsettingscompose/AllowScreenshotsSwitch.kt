/*
 * Draws a settings row with a label and a switch bound to the caller's allowed flag. It holds no
 * state, so a toggle only reports the new value through onAllowChanged, and the switch moves once
 * the caller passes that value back.
 */
package com.brivitra.bedside.content.screens.customsettingscompose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.brivitra.bedside.R

@Composable
internal fun AllowScreenshotsSwitch(
    allowed: Boolean,
    onAllowChanged: (Boolean) -> Unit
){
    // Toggleable turns the whole padded row into one tap target with the switch role, so tapping
    // the label also sends the negated value; for example, allowed true sends false.
    Row(
            modifier = Modifier
                .padding(16.dp)
                .toggleable(
                    value = allowed,
                    enabled = true,
                    role = Role.Switch,
                    onValueChange = onAllowChanged
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "Allow Screenshots?",
            )
            // Taking all spare width pushes the switch to the end of the row.
            Spacer(Modifier.weight(1f))
            // Reports through the same callback as the row.
            Switch(
                checked = allowed,
                onCheckedChange = onAllowChanged,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = colorResource(id = R.color.WPColor_PositiveBright),
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color.Gray
                )
            )

        }
}
