/*
 * Renders a title above a single-line URL input whose value the caller owns, and a remembered
 * boolean decides whether the field shows as an error. Each edit forwards the new text and clears
 * that flag. Only the keyboard's Done action runs validateUrl to set it, so the error outline,
 * icon and message appear after Done and vanish at the next keystroke. The private helpers are the
 * only code that reads or writes the flag.
 */
package com.brivitra.bedside.content.screens.customsettingscompose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brivitra.bedside.utilities.URLUtils

@Composable
internal fun TitleTextField(
    title: String = "",
    text: String = "",
    placeholder: String = "",
    label: String = "",
    onTextFieldChanged: (String) -> Unit
){
    // Maintain the state and isError between compositions until regenerated
    val isErrorState: MutableState<Boolean> = remember { mutableStateOf(false) }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.subtitle1,
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.Start)
            )
            // The value comes only from text, so if the caller ignores onTextFieldChanged, the
            // field never changes on screen.
            OutlinedTextField(
                value = text,
                onValueChange = {
                    onTextFieldChanged(it)
                    setErrorShown(isErrorState, shown = false)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                singleLine = true,
                isError = isErrorShown(isErrorState),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Uri,
                    capitalization = KeyboardCapitalization.None
                ),
                keyboardActions = KeyboardActions(onDone = { validateUrl(isErrorState, text) }),
                label = { Text(label) },
                placeholder = { Text(placeholder) },
                trailingIcon = {
                    if (isErrorShown(isErrorState)) {
                        Icon(
                            Icons.Filled.Error,
                            "error",
                            tint = MaterialTheme.colors.error
                        )
                    }
                }
            )
            // This message, the red outline and the trailing icon all follow the same flag, so
            // they always show together.
            if (isErrorShown(isErrorState)) {
                Text(
                    text = "The URL is not valid.",
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .align(Alignment.Start)
                )
            }
        }
}

/**
 * Sets the error flag to the negation of URLUtils.isHttpsUrl(text): a passing check clears it and
 * a failing one shows the error. The text is the value from the last composition, which matches
 * the field content when the caller feeds edits back.
 */
private fun validateUrl(isErrorState: MutableState<Boolean>, text: String){
    val isUrlNotValid = !URLUtils.isHttpsUrl(text)
    setErrorShown(isErrorState, isUrlNotValid)
}

/**
 * Reading value during composition subscribes that composition, so a change to the flag recomposes
 * the field.
 */
private fun isErrorShown(isErrorState: MutableState<Boolean>): Boolean{
    return isErrorState.value
}
/**
 * Writing value recomposes every place that read the flag.
 */
private fun setErrorShown(isErrorState: MutableState<Boolean>, shown: Boolean){
    isErrorState.value = shown
}
