/*
 * Renders a scrollable editor for overriding theme style attributes site-wide. A native button at
 * the top runs a preset callback, and below it comes one section per style definition, with thin
 * dividers between sections. Each section shows one text field per style key, prefilled from the
 * matching style in the current theme settings. Every edit is passed to onUpdateSetting with the
 * style name, the key and the new text. These composables keep no state of their own, so the
 * caller owns the settings and decides what an update does.
 */
package com.brivitra.patientengagement.core.session.theme.override

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.core.compose.MyChartTextField
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.session.theme.models.ThemeSettings
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp
import com.brivitra.patientengagement.core.session.theme.styles.StyleDefinition
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton

/**
 * Builds and displays a site-wide theme override components
 *
 * @param themeStyles - Each style to display
 * @param themeSettings - The current theme settings
 * @param onUpdateSetting - A callback for when an ThemeAttribute is changed.
 */

@Composable
internal fun showSiteWideOverride(themeStyles: List<StyleDefinition>, themeSettings: ThemeSettings, onUpdateSetting: (styleName: String, attribute: String, newValue: String) -> Unit, configureUglySweater: () -> Unit) {

    // The scroll applies to the whole column, so the button scrolls away together with the style
    // sections.
    Column(modifier = Modifier
        .verticalScroll(rememberScrollState())) {
        // The factory builds the classic View when it is created, and there is no update block, so
        // the button's settings are not reapplied on recomposition.
        AndroidView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            factory = { context ->
                createUglySweaterButton(configureUglySweater, context)
            }
        )

        // A divider goes only before styles after the first, so three styles yield two dividers
        // and a single style yields none.
        themeStyles.forEachIndexed { count, style ->
            if(count != 0) {
                Spacer(Modifier
                    .height(1.dp)
                    .background(Color.DarkGray)
                    .fillMaxWidth())
            }
            showSiteWideStyle(style, themeSettings, onUpdateSetting)
        }
    }
}

/**
 * The button is set up as a standard, primary, positive CoreButton, and a click just runs the
 * supplied callback.
 */
private fun createUglySweaterButton(configureUglySweater:() -> Unit, context: Context): CoreButton {
    val button = CoreButton(context)
    button.type = CoreButton.ButtonType.STANDARD
    button.text = "Use Ugly Sweater"
    button.priority = ButtonPriority.PRIMARY
    button.tone = ButtonTone.POSITIVE
    button.setOnClickListener {
        onUglySweaterClicked(configureUglySweater)
    }
    return button
}
private fun onUglySweaterClicked(configureUglySweater: () -> Unit) {
    configureUglySweater()
}

/**
 * Displays the editable attributes for the given style.
 *
 * @param styleDefinition - Style to display and edit
 * @param themeSettings - The current theme settings
 * @param onUpdateSetting - A callback for when an ThemeAttribute is changed.
 */
@Composable
internal fun showSiteWideStyle(styleDefinition: StyleDefinition?, themeSettings: ThemeSettings, onUpdateSetting: (styleName: String, attribute: String, newValue: String) -> Unit) {
    Column(modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp)) {
        // A null definition returns early and leaves an empty padded column.
        if (styleDefinition == null) return

        MyChartText(
            text = styleDefinition.getStyleName(),
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            style = FontRamp.H3
        )

        // Fields follow the order of getStyleKeys. If no style in the settings has this name, or
        // that style gives no value for the key, the field starts empty.
        styleDefinition.getStyleKeys().forEach { key ->
            // First try to load the style, then find an attribute in that style with the given name
            val value = themeSettings.styles.firstOrNull { it.name == styleDefinition.getStyleName() }
                ?.getAttributeValue(key) ?: ""
            // The key serves as the hint, and each text change sends the field's full current
            // text.
            MyChartTextField(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                hintText = key,
                onTextChangedCallback = {
                    onStyleValueChanged(onUpdateSetting, styleDefinition, key, it)
                },
                startingValue = value)
        }
    }
}
/**
 * Adapts the field callback to onUpdateSetting by adding the style name in front of the key and
 * value.
 */
private fun onStyleValueChanged(onUpdateSetting: (styleName: String, attribute: String, newValue: String) -> Unit, styleDefinition: StyleDefinition, key: String, value: String) {
    onUpdateSetting(styleDefinition.getStyleName(), key, value)
}
