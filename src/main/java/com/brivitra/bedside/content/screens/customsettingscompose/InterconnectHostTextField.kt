/*
 * Presents a titled URL field for the interconnect host and forwards each edit to the caller,
 * which must pass the new text back in.
 */
package com.brivitra.bedside.content.screens.customsettingscompose

import androidx.compose.runtime.Composable

@Composable
internal fun InterconnectHostTextField(
    text: String = "",
    onInterconnectHostURLChanged: (String) -> Unit
) {
    TitleTextField(
        title = "Interconnect Host URL",
        text = text,
        placeholder = "https://<webserver>/<interconnect instance>",
        label = "URL",
        onInterconnectHostURLChanged
    )
}
