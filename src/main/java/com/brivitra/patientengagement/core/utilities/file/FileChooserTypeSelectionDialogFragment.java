/*
 * Shows a list dialog that lets the user pick one of several FileChooserType values and then hands
 * the choice to FileUtil. The allowed types are stored as their int values in the argument bundle,
 * so the fragment framework can restore them, and are turned back into types and labels when the
 * dialog is built. A choice or a cancel goes to the target fragment if it implements
 * FileChooserListener, otherwise to the host activity if that does; if neither does, nobody is
 * notified. A choice passes through FileUtil's permission check, which either reports the type at
 * once or requests the missing permissions.
 */
package com.brivitra.patientengagement.core.utilities.file;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A dialog used to prompt the user for which chooser they would like to use if more than one is available.
 */
public class FileChooserTypeSelectionDialogFragment extends DialogFragment {

    /**
     * Static entry point so the anonymous button listener can reach the private notifyCancelled on
     * this instance.
     */
    static void cancelSelection(FileChooserTypeSelectionDialogFragment dialogFragment) {
        dialogFragment.notifyCancelled();
    }

    /**
     * Static entry point used by the item listener to reach the private notifyTypeSelected.
     */
    static void selectType(FileChooserTypeSelectionDialogFragment dialogFragment, FileChooserType type) {
        dialogFragment.notifyTypeSelected(type);
    }

    /**
     * Returns null when the activity is missing or doesn't implement the listener. The unchecked
     * cast is only reached after the instanceof test.
     */
    @SuppressWarnings("unchecked")
    private <T extends FragmentActivity & FileUtil.FileChooserListener> T getHostActivityListener() {
        FragmentActivity activity = getActivity();
        if (activity instanceof FileUtil.FileChooserListener) {
            return (T)activity;
        }
        return null;
    }

    /**
     * Rebuilds the types from the stored ints. Unknown values are dropped because fromValue
     * returns null for them, and no arguments gives an empty list.
     */
    private List<FileChooserType> getAllowedTypes() {
        List<FileChooserType> allowedTypes = new ArrayList<>();

        if (getArguments() != null) {
            List<Integer> allowedValues = getArguments().getIntegerArrayList(ALLOWED_TYPES_KEY);
            if (allowedValues != null) {
                // The stored list comes from iterating a Set, so its order isn't fixed. Sorting
                // makes the on-screen order follow the values, e.g. stored [14, 10] becomes [10,
                // 14], which lists ImageTaker before FileChooser.
                Collections.sort(allowedValues);
                for (Integer value : allowedValues) {
                    FileChooserType type = FileChooserType.fromValue(value);
                    if (type != null) {
                        allowedTypes.add(type);
                    }
                }
            }
        }

        return allowedTypes;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment & FileUtil.FileChooserListener> T getTargetFragmentListener() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof FileUtil.FileChooserListener) {
            return (T)targetFragment;
        }
        return null;
    }

    /**
     * Creates a new instance of the dialog.
     * @param allowedTypes The collection of allowed file types
     * @return An instance of the dialog
     */
    public static FileChooserTypeSelectionDialogFragment newInstance(Set<FileChooserType> allowedTypes) {
        Bundle args = new Bundle();
        ArrayList<Integer> allowedValues = new ArrayList<>();
        for (FileChooserType allowedType : allowedTypes) {
            allowedValues.add(allowedType.getValue());
        }
        args.putIntegerArrayList(ALLOWED_TYPES_KEY, allowedValues);

        FileChooserTypeSelectionDialogFragment dialog = new FileChooserTypeSelectionDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Creates a new instance of the dialog.
     * @param allowedTypes The collection of allowed file types
     * @param target The target fragment that implements the proper listener interface
     * @return An instance of the dialog
     */
    public static <T extends Fragment & FileUtil.FileChooserListener> FileChooserTypeSelectionDialogFragment newInstanceWithTarget(Set<FileChooserType> allowedTypes, T target) {
        FileChooserTypeSelectionDialogFragment dialog = newInstance(allowedTypes);
        // Request code 0 is not used by this class. The target is only used as the preferred
        // receiver of the callbacks.
        dialog.setTargetFragment(target, 0);
        return dialog;
    }

    private void notifyCancelled() {
        // The target fragment wins over the host activity, and the early return makes sure only
        // one listener is told.
        if (getTargetFragmentListener() != null) {
            getTargetFragmentListener().onFileChooserCancelled();
            return;
        }
        if (getHostActivityListener() != null) {
            getHostActivityListener().onFileChooserCancelled();
        }
    }

    private void notifyTypeSelected(FileChooserType type) {
        if (getTargetFragmentListener() != null) {
            // The fragment variant requests any missing permissions through the fragment, so the
            // permission result comes back to that fragment.
            FileUtil.ensurePermissionsAndSelectForFragment(getTargetFragmentListener(), type);
            return;
        }
        if (getHostActivityListener() != null) {
            FileUtil.ensurePermissionsAndSelect(getHostActivityListener(), type);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs when the dialog is cancelled, for example with Back, so the listener isn't left
        // waiting for a choice.
        notifyCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The labels are built from the same list, so the list index of each label is also the
        // index of its type.
        final List<FileChooserType> allowedTypes = getAllowedTypes();

        List<CharSequence> optionStrings = new ArrayList<>();
        for (FileChooserType allowedType : allowedTypes) {
            String option = getString(allowedType.getButtonText());
            optionStrings.add(option);
        }
        CharSequence[] options = optionStrings.toArray(new CharSequence[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(R.string.wp_core_filechooser_attachmenttitle);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Ignores any index that doesn't map to a listed type, e.g. index 2 when only two
                // types are listed.
                if (index >= 0 && index < allowedTypes.size()) {
                    FileChooserType selectedType = allowedTypes.get(index);
                    selectType(FileChooserTypeSelectionDialogFragment.this, selectedType);
                }
            }
        });
        builder.setNegativeButton(R.string.wp_generic_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The Cancel button reports the cancellation itself through cancelSelection.
                cancelSelection(FileChooserTypeSelectionDialogFragment.this);
            }
        });

        AlertDialog dialog = builder.create();
        // Touching outside the dialog does not dismiss it, so the user has to choose an item,
        // press Cancel, or cancel with Back.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static final String ALLOWED_TYPES_KEY = "FileChooserChooserDialogFragment.ALLOWED_TYPES_KEY";
}
