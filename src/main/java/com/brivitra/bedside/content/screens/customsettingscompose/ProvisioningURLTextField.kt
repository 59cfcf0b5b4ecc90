/*
 * Presents a titled URL field for the provisioning site and forwards each edit to the caller,
 * which must feed the new text back.
 */
package com.brivitra.bedside.content.screens.customsettingscompose

import androidx.compose.runtime.Composable

@Composable
internal fun ProvisioningURLTextField(
    text: String = "",
    onWebViewURLChanged: (String) -> Unit
) {
    TitleTextField(
        title = "Provisioning MyChart Site URL",
        text = text,
        placeholder = "https://<webserver>/<site>",
        label = "URL",
        onWebViewURLChanged
    )
}
