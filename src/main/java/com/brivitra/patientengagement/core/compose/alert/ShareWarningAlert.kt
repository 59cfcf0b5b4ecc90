package com.brivitra.patientengagement.core.compose.alert

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compose.button.CoreButton
import com.brivitra.patientengagement.core.compose.MyChartText
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.component.util.getMyChartRefComponent
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.ui.buttons.ButtonPriority
import com.brivitra.patientengagement.core.ui.buttons.ButtonTone

/**
 * Generic dialog, show warning dialog of sharing files, with three available options:
 * option 1: allow sharing, disable future sharing prompts, call onAllowShare
 * option 2: allow sharing, do not disable future sharing prompts, call onAllowShare
 * option 3: do not allow sharing, only dismiss the dialog.
 * If the warning should not be shown, the dialog is hidden and onAllowShare is called right away.
 *
 * @param isPresentedState a MutableState represents if the dialog is presented.
 * @param theme IPETheme of the current application
 * @param onAllowShare callback of allowing sharing.
 */
@Composable
fun ShareWarningAlert(
    isPresentedState: MutableState<Boolean>,
    theme: IPETheme?,
    onAllowShare: () -> Unit,
) {
    // This runs during composition. When no warning is needed, the dialog is hidden and sharing
    // goes ahead at once; clearing the state should stop a recomposition from calling onAllowShare
    // again.
    val shouldShowAlert = shouldShowWarning()
    if (!shouldShowAlert) {
        isPresentedState.value = false
        onAllowShare()
        return
    }

    // Tapping outside the dialog or pressing back only hides it, the same as "No". onAllowShare is
    // never called on that path.
    return AlertDialog(
        onDismissRequest = { dismissShareWarning(isPresentedState) },
        buttons = {
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
                // "Don't ask again" passes allow = true, the only path that calls resetState.
                CoreButton(
                    onClick = {
                        confirmShare(
                            onAllowShare = onAllowShare,
                            isPresentedState = isPresentedState,
                            allow = true
                        )
                    },
                    modifier = Modifier.padding(2.dp),
                    text = stringResource(R.string.wp_generic_file_share_warning_yes_dont_ask_again),
                    priority = ButtonPriority.TERTIARY,
                    tone = ButtonTone.NEUTRAL,
                    theme = theme,
                )
                // Plain "Yes" shares without touching the ref component's state.
                CoreButton(
                    onClick = {
                        confirmShare(
                            onAllowShare = onAllowShare,
                            isPresentedState = isPresentedState,
                            allow = false
                        )
                    },
                    modifier = Modifier.padding(2.dp),
                    text = stringResource(R.string.wp_core_generic_yes),
                    priority = ButtonPriority.TERTIARY,
                    tone = ButtonTone.NEUTRAL,
                    theme = theme,
                )
                CoreButton(
                    onClick = { dismissShareWarning(isPresentedState) },
                    modifier = Modifier.padding(2.dp),
                    text = stringResource(R.string.wp_core_generic_no),
                    priority = ButtonPriority.TERTIARY,
                    tone = ButtonTone.NEGATIVE,
                    theme = theme,
                )
            }
        },
        text = {
            MyChartText(
                text = stringResource(R.string.wp_generic_file_share_warning, getShareAppName())
            )
        }
    )
}

private fun hideShareWarning(isPresentedState: MutableState<Boolean>) {
    isPresentedState.value = false
}

private fun handleShareDecision(
    onAllowShare: () -> Unit,
    isPresentedState: MutableState<Boolean>,
    allow: Boolean,
) {
    // With no ref component, this step is skipped and sharing still proceeds.
    if (allow) {
        getMyChartRefComponent()?.resetState()
    }
    // The dialog is hidden before the callback runs, so the callback sees the dialog as closed.
    isPresentedState.value = false
    onAllowShare()
}

private fun dismissShareWarning(isPresentedState: MutableState<Boolean>) {
    hideShareWarning(isPresentedState)
}

private fun confirmShare(
    onAllowShare: () -> Unit,
    isPresentedState: MutableState<Boolean>,
    allow: Boolean,
) {
    handleShareDecision(onAllowShare, isPresentedState, allow)
}

private fun getShareAppName(): String {
    // A missing application component or app name gives an empty string, so the format
    // argument is never null.
    return getApplicationComponent()?.getAppDisplayName(getApplicationComponent()?.getAppContext())
        .takeIf { it != null } ?: ""
}

private fun shouldShowWarning(): Boolean {
    // With no ref component the result defaults to true, so the warning is shown.
    return getMyChartRefComponent()?.hasAccess() ?: true
}
