/*
 * Adds a log-out dropdown entry, which is hidden when the application component reports it is
 * unavailable; clicking it launches that component and then closes the menu.
 */
package com.brivitra.patientengagement.core.compose.bar.menu.item

import android.content.Context
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.component.util.getApplicationComponent

/**
 * Menu item for Compose. Initiates log out.
 *
 * @param onDismiss Called to dismiss the menu.
 */
@Composable
fun CoreBarMenuItemLogOut(onDismiss: () -> Unit) {

    // Only an explicit false from isAvailable hides the item. A null component still shows it, and
    // clicking it then only dismisses the menu.
    if (getApplicationComponent()?.isAvailable() == false) return

    val context = LocalContext.current

    DropdownMenuItem(onClick = { logOut(context, onDismiss) }) {
        MyChartText(stringResource(R.string.wp_core_bar_menu_log_out))
    }
}

private fun logOut(context: Context, onDismiss: () -> Unit) {
    // The launch happens before the dismissal here, the reverse of the order in the app
    // preferences item.
    getApplicationComponent()?.launch(context, null, false, false)
    onDismiss()
}
