/*
 * A dropdown menu entry labelled with the switch-organizations string; clicking it calls
 * initialize on the application component with the current context, then closes the menu.
 */
package com.brivitra.patientengagement.core.compose.bar.menu.item

import android.content.Context
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.util.getApplicationComponent

@Composable
internal fun CoreBarMenuItemSwitchOrganizations(onDismiss: () -> Unit) {
    val context = LocalContext.current

    DropdownMenuItem(onClick = { onSwitchOrganizationsClick(context, onDismiss) }) {
        Text(text = stringResource(id = R.string.switch_organizations))
    }
}

/**
 * The safe call skips initialize when no component is returned, but onDismiss still runs, so the
 * menu closes either way.
 */
private fun onSwitchOrganizationsClick(context: Context, onDismiss: () -> Unit) {
    getApplicationComponent()?.initialize(context)
    onDismiss()
}
