/*
 * Adds a dropdown menu entry that closes the menu and then starts an activity from the intent
 * built by the component that getMyChartRefComponent returns.
 */
package com.brivitra.patientengagement.core.compose.bar.menu.item

import android.content.Context
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.component.util.getMyChartRefComponent

/**
 * Menu item for Compose. Opens the app preferences activity.
 *
 * @param onDismiss Called to dismiss the menu.
 */
@Composable
fun CoreBarMenuItemAppPreferences(onDismiss: () -> Unit) {
    // Read during composition because the click handler is not composable; the captured context is
    // the one used when the item is clicked.
    val context = LocalContext.current

    DropdownMenuItem(onClick = { openAppPreferences(onDismiss, context) }) {
        MyChartText(stringResource(R.string.wp_core_bar_menu_app_preferences))
    }
}

private fun openAppPreferences(onDismiss: () -> Unit, context: Context) {
    onDismiss()

    // If the component or its intent is null, no activity starts, but the menu has already been
    // dismissed.
    getMyChartRefComponent()?.createIntent(context)?.let { context.startActivity(it) }
}
