/*
 * Wraps the view-based CoreButton for Compose through AndroidView. The factory builds and
 * configures the view once, and update sets every parameter again on each recomposition, so later
 * changes to text, state or styling reach the same view.
 */
package com.brivitra.patientengagement.core.compose.button

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone
import com.brivitra.patientengagement.core.ui.buttons.CoreButton

@Composable
fun CoreButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    type: CoreButton.ButtonType = CoreButton.ButtonType.STANDARD,
    isEnabled: Boolean = true,
    text: String,
    textColor: Color? = null,
    priority: ButtonPriority = ButtonPriority.PRIMARY,
    tone: ButtonTone = ButtonTone.POSITIVE,
    theme: IPETheme? = null
) {
    AndroidView(
        factory = { context ->
            CoreButton(context).apply {
                this.type = type
                // The view takes a disabled flag, so the value is inverted: isEnabled false calls
                // setDisabled(true).
                this.setDisabled(!isEnabled)
                this.text = text
                // A Compose Color becomes a packed ARGB int, and a null textColor clears the
                // override.
                this.textColorOverride = textColor?.toArgb()
                this.priority = priority
                this.tone = tone
                this.themeOverride = theme
                setOnClickListener {
                    onClick()
                }
            }
        },
        modifier = modifier.semantics {
            role = Role.Button
        },
        update = { view ->
            view.type = type
            view.setDisabled(!isEnabled)
            view.text = text
            view.textColorOverride = textColor?.toArgb()
            view.priority = priority
            view.tone = tone
            view.themeOverride = theme
            view.setOnClickListener {
                onClick()
            }
        }
    )
}
