/*
 * Renders an editable form of three custom settings (provisioning web view URL, interconnect host
 * override and a screenshot switch) and hands the edited result to the caller on Save. The
 * incoming CustomSettings seeds one MutableState that all three inputs read from. Each input's
 * change callback writes back a copy with only its own field replaced. The Save button passes the
 * current value of that state to onSaved; the screen itself does not store anything.
 */
package com.brivitra.bedside.content.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.brivitra.bedside.R
import com.brivitra.bedside.content.screens.customsettingscompose.AllowScreenshotsSwitch
import com.brivitra.bedside.content.screens.customsettingscompose.InterconnectHostTextField
import com.brivitra.bedside.content.screens.customsettingscompose.ProvisioningURLTextField
import com.brivitra.bedside.theme.primaryColor

@Composable
fun CustomSettingsScreen(
    onSaved: (CustomSettingsScreenFragment.CustomSettings) -> Unit,
    modifier: Modifier = Modifier,
    customSettings: CustomSettingsScreenFragment.CustomSettings
) {
    // The remember call has no key, so if a different customSettings arrives on recomposition, it
    // does not replace the edits already held here.
    val settingsState: MutableState<CustomSettingsScreenFragment.CustomSettings> = remember { mutableStateOf(customSettings) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.defaultBackground))
            .verticalScroll(rememberScrollState()),
    ) {
        Text(
            text = "Custom Settings",
            color = primaryColor,
            style = MaterialTheme.typography.body1
        )

        // Each input shows the current state value, and its callback swaps in a new copy;
        // assigning MutableState.value triggers recomposition, so the field shows the typed text.
        ProvisioningURLTextField(
            readSettings(settingsState).provisioningWebViewURL,
            { updateUrl(settingsState, it) }
        )

        // Edits here go to interconnectHostOverrideURL through updateInterconnectHost.
        InterconnectHostTextField(
            readSettings(settingsState).interconnectHostOverrideURL,
            { updateInterconnectHost(settingsState, it) }
        )

        // The switch position is taken from allowScreenShots, and a toggle stores the new Boolean
        // through updateToggle.
        AllowScreenshotsSwitch(
            readSettings(settingsState).allowScreenShots,
            { updateToggle(settingsState, it) }
        )

        // Clicking passes the latest edited snapshot to onSaved, including any fields left
        // unchanged from customSettings.
        Button(
            onClick = { onSaveClicked(onSaved, settingsState) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.WPColor_PositiveBright),
                contentColor = Color.White,
            ),
            content = { Text(text = "Save") }
        )

        Spacer(modifier = Modifier.weight(1f))
    }
}

private fun readSettings(
    settingsState: MutableState<CustomSettingsScreenFragment.CustomSettings>
): CustomSettingsScreenFragment.CustomSettings = settingsState.value

private fun setSettingsState(
    settingsState: MutableState<CustomSettingsScreenFragment.CustomSettings>,
    settings: CustomSettingsScreenFragment.CustomSettings
) {
    settingsState.value = settings
}

/**
 * The data-class copy changes only provisioningWebViewURL, so edits made in the other inputs are
 * kept.
 */
private fun updateUrl(
    settingsState: MutableState<CustomSettingsScreenFragment.CustomSettings>,
    url: String
) {
    setSettingsState(
        settingsState,
        readSettings(settingsState).copy(provisioningWebViewURL = url)
    )
}

private fun updateInterconnectHost(
    settingsState: MutableState<CustomSettingsScreenFragment.CustomSettings>,
    url: String
) {
    setSettingsState(
        settingsState,
        readSettings(settingsState).copy(interconnectHostOverrideURL = url)
    )
}

/**
 * The same single-field copy pattern is used for allowScreenShots, so toggling leaves both URL
 * fields as they are.
 */
private fun updateToggle(
    settingsState: MutableState<CustomSettingsScreenFragment.CustomSettings>,
    isToggled: Boolean
) {
    setSettingsState(
        settingsState,
        readSettings(settingsState).copy(allowScreenShots = isToggled)
    )
}

/**
 * It reads the state at click time, so onSaved receives every edit made before the press.
 */
private fun onSaveClicked(
    onSaved: (CustomSettingsScreenFragment.CustomSettings) -> Unit,
    settingsState: MutableState<CustomSettingsScreenFragment.CustomSettings>
) {
    onSaved(readSettings(settingsState))
}
