package com.brivitra.patientengagement.core.compose.bar.menu

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.brivitra.patientengagement.core.compose.bar.menu.item.CoreBarMenuItemAppPreferences
import com.brivitra.patientengagement.core.compose.bar.menu.item.CoreBarMenuItemLogOut
import com.brivitra.patientengagement.core.compose.bar.menu.item.CoreBarMenuItemSwitchOrganizations
import com.brivitra.patientengagement.core.compose.button.icon.CoreMenuIconButton

/**
 * Menu button for Compose. The menu contains common settings items.
 *
 * @param modifier Optional modifier.
 */
@Composable
fun CoreBarMenu(modifier: Modifier = Modifier) {
    // Items appear top to bottom in this order, and each one gets the shared dismiss callback.
    CoreBarMenu(modifier) { onDismiss ->
        CoreBarMenuItemAppPreferences(onDismiss)
        CoreBarMenuItemSwitchOrganizations(onDismiss)
        CoreBarMenuItemLogOut(onDismiss)
    }
}

/**
 * Customizable menu button for Compose. The menu can be populated by [menuItems].
 *
 * @param modifier Optional modifier.
 * @param menuItems Provides content for a column of menu items.
 */
@Composable
fun CoreBarMenu(
    modifier: Modifier = Modifier,
    menuItems: @Composable ColumnScope.(onDismiss: () -> Unit) -> Unit,
) {
    // Held with remember, so the open state survives recomposition but not a configuration change.
    var menuExpanded by remember { mutableStateOf(false) }
    // The same callback closes the menu on outside taps and when an item calls it.
    val onDismiss = { menuExpanded = false }

    CoreMenuIconButton(onClick = { menuExpanded = true }, modifier = modifier)

    DropdownMenu(expanded = menuExpanded, onDismissRequest = onDismiss) {
        // An item that never calls onDismiss leaves the menu open after it is chosen.
        menuItems(onDismiss)
    }
}
