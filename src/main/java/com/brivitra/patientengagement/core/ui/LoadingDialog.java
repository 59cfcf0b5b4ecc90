/*
 * Shows a modal dialog with an indeterminate spinner, plus an optional message and optional
 * positive and negative buttons, and reports user actions to a LoadingDialogListener. The static
 * show methods first dismiss any LoadingDialog already registered under the shared fragment tag,
 * then build a new instance whose options travel in its arguments Bundle. Those arguments are read
 * back in onCreateDialog to build the AlertDialog and in onActivityCreated to set cancelability.
 * The listener is held only in a field, set by show or taken from the host in onAttach, and is
 * never written to the arguments.
 */
package com.brivitra.patientengagement.core.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class LoadingDialog extends DialogFragment {
    /**
     * Callbacks for the two buttons and for cancel and dismiss; every call site checks the
     * listener for null, so passing no listener is allowed.
     */
    public interface LoadingDialogListener {
        void onPositiveClick();

        void onNegativeClick();

        void onCancelled();

        void onDismissed();
    }

    /**
     * Bundle keys for the options; an empty or null text option is never stored, so its key is
     * simply absent.
     */
    private static String ARG_CANCELABLE = "LoadingDialog$Cancel";
    private static String ARG_MESSAGE = "LoadingDialog$Message";
    private static String ARG_POSITIVE = "LoadingDialog$Positive";
    private static String ARG_NEGATIVE = "LoadingDialog$Negative";
    /**
     * Used as the fragment tag, which is how the dismiss helpers find the dialog that is currently
     * shown.
     */
    private static String ARG_TAG = "LoadingDialog$Tag";

    private LoadingDialogListener listener;

    /**
     * Dismisses the loading dialog shown in the given fragment manager, if any.
     * @param fragmentManager Fragment manager that contains the dialog
     */
    public static void dismissPrevious(FragmentManager fragmentManager) {
        // The cast throws ClassCastException if a fragment of another type was added under this
        // tag.
        DialogFragment dialogFragment = (LoadingDialog) fragmentManager.findFragmentByTag(ARG_TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Does exactly the same as dismissPrevious.
     */
    public static void dismissExisting(FragmentManager fragmentManager) {
        DialogFragment dialogFragment = (LoadingDialog) fragmentManager.findFragmentByTag(ARG_TAG);
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    public static LoadingDialog newInstance() {
        // Not cancelable, with no message and no buttons: a spinner only.
        return newInstance(false, null, null, null);
    }

    /**
     * Example: newInstance(true, "", "OK", null) stores cancel=true and the positive label "OK"
     * only, so the dialog hides its message view and shows a single button.
     */
    public static LoadingDialog newInstance(boolean cancelable, String message, String positiveButton, String negativeButton) {
        LoadingDialog fragment = new LoadingDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_CANCELABLE, cancelable);
        if (!StringUtils.isNullOrEmpty(message)) {
            args.putString(ARG_MESSAGE, message);
        }
        if (!StringUtils.isNullOrEmpty(positiveButton)) {
            args.putString(ARG_POSITIVE, positiveButton);
        }
        if (!StringUtils.isNullOrEmpty(negativeButton)) {
            args.putString(ARG_NEGATIVE, negativeButton);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is not saved in the arguments, so a fragment recreated by the system gets one
     * only through onAttach.
     */
    private void setListener(LoadingDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is captured as it stands when this is called, so changing the field later does
     * not affect these two callbacks.
     */
    private void attachListeners(Dialog dialog, final LoadingDialogListener listener) {
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    public static void show(boolean cancelable, String message, String positiveButton, String negativeButton,
                            FragmentManager fragmentManager, LoadingDialogListener listener) {

        // Removing the old dialog first keeps the tag pointing at the new one, so a later dismiss
        // finds it.
        dismissPrevious(fragmentManager);
        LoadingDialog dialog = LoadingDialog.newInstance(cancelable, message, positiveButton, negativeButton);
        dialog.setListener(listener);
        dialog.show(fragmentManager, ARG_TAG);
    }

    public static void show(FragmentManager fragmentManager, LoadingDialogListener listener) {

        dismissExisting(fragmentManager);
        LoadingDialog dialog = LoadingDialog.newInstance();
        dialog.setListener(listener);
        dialog.show(fragmentManager, ARG_TAG);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog currDialog = getDialog();
        attachListeners(currDialog, listener );


        // Defaults to false, so a missing key or missing arguments give a dialog that cannot be
        // cancelled.
        boolean cancelable = false;
        if (getArguments() != null && getArguments().containsKey(ARG_CANCELABLE) &&
                getArguments().getBoolean(ARG_CANCELABLE)){
            cancelable = true;
        }

        this.setCancelable(cancelable);
        // Even a cancelable dialog cannot be closed by tapping outside it; only back-press cancels
        // it.
        currDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs after show has set a listener, so a host activity that implements the
        // interface replaces the listener that was passed to show.
        if (context instanceof LoadingDialogListener) {
            this.listener = (LoadingDialogListener) context;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View rootView = inflater.inflate(R.layout.wp_loading_dialog, null);
        TextView loadingMessage = rootView.findViewById(R.id.wp_loading_message);

        // getArguments() is assumed non-null, which holds when the dialog is created through
        // newInstance.
        if (getArguments().containsKey(ARG_MESSAGE) && !StringUtils.isNullOrEmpty(getArguments().getString(ARG_MESSAGE))) {
            loadingMessage.setText(getArguments().getString(ARG_MESSAGE));
        } else {
            loadingMessage.setVisibility(View.GONE);
        }

        android.widget.ProgressBar loading_progressBar = rootView.findViewById(R.id.Loading_Progress);
        // Indeterminate mode makes the bar spin with no progress value.
        loading_progressBar.setIndeterminate(true);
        builder.setView(rootView);

        // A button is added only when its label was stored, so with no labels the dialog has no
        // buttons.
        if (getArguments().containsKey(ARG_POSITIVE) && !StringUtils.isNullOrEmpty(getArguments().getString(ARG_POSITIVE))) {
            builder.setPositiveButton(getArguments().getString(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (LoadingDialog.this.listener != null) {
                        LoadingDialog.this.listener.onPositiveClick();
                    }
                }
            });
        }

        if (getArguments().containsKey(ARG_NEGATIVE) && !StringUtils.isNullOrEmpty(getArguments().getString(ARG_NEGATIVE))) {
            builder.setNegativeButton(getArguments().getString(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (LoadingDialog.this.listener != null) {
                        LoadingDialog.this.listener.onNegativeClick();
                    }
                }
            });
        }
        return builder.create();
    }
}
