/*
 * Shows a multi-choice dialog that lists the tool tip names, checked according to the manager's
 * enabled flags. Each toggle writes straight to ToolTipManager, and the close button only
 * dismisses the dialog. The dialog does not call refresh, so toggles take effect only the next
 * time ToolTipManager.refresh runs for an activity.
 */
package com.brivitra.patientengagement.core.utilities.tooltips;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;

/**
 * DialogFragment used to choose which debug tool tips are shown.
 */

public class ToolTipSelectorFragment extends DialogFragment {

    public static ToolTipSelectorFragment newInstance() {
        return new ToolTipSelectorFragment();
    }

    private static void setToolTipEnabled(DialogInterface dialog, int itemIndex, boolean isEnabled) {
        // itemIndex is the list position, which matches the flag index because names and flags
        // share order.
        ToolTipManager.setEnabled(itemIndex, isEnabled);
    }

    /**
     * AlertDialog dismisses itself when its button is clicked, so no further action is needed
     * here.
     */
    private static void ignoreClick(DialogInterface dialog, int id) {
        // do nothing
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.wp_preferences_tool_tips_title)
                .setMultiChoiceItems(ToolTipManager.getNames(), ToolTipManager.getEnabledFlags(),
                        (dialog, which, isChecked) -> setToolTipEnabled(dialog, which, isChecked))
                .setPositiveButton(R.string.wp_core_mychartweb_close, (dialog, id) -> ignoreClick(dialog, id));
        return builder.create();
    }
}
