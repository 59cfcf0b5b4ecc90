/*
 * Shows a non-cancelable yes/no dialog before the app either opens a URI in another app or
 * downloads a file. newInstance packs the action code, target URI and download arguments into the
 * fragment's arguments; onCreate restores them, preferring saved state, and picks up a listener
 * from the target fragment; onCreateDialog builds the text from the action. A button press reports
 * the choice to the listener, or simply dismisses the dialog when there is none.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;

public class ExternalJumpDialogFragment extends DialogFragment {

    /**
     * Each action has a fixed int code, which is what the arguments bundle stores instead of the
     * enum.
     */
    public enum Action {
        LAUNCH_APP(0),
        DOWNLOAD_FILE(1);

        private int value;

        Action(int value) {
            this.value = value;
        }

        static int getCode(Action action) {
            return action.value;
        }

        static Action fromCode(int code) {
            return Action.fromValue(code);
        }

        /**
         * Any code other than 0 or 1 gives null, which leaves onCreateDialog with no message and
         * no button labels.
         */
        private static Action fromValue(int code){
            switch (code) {
                case 0:
                    return LAUNCH_APP;
                case 1:
                    return DOWNLOAD_FILE;
                default:
                    return null;
            }
        }
    }

    /**
     * Callers receive the original URI on both outcomes, and the action and file arguments only on
     * confirm.
     */
    public interface ExternalJumpListener {
        void onConfirmed(Action action, Uri targetUri, FileDownloadArgs fileArgs);
        void onCancelled(Uri targetUri);
    }

    private static final String ACTION_KEY = "ExternalJumpDialogFragment.ACTION_KEY";
    private static final String TARGET_URI_KEY = "ExternalJumpDialogFragment.TARGET_URI_KEY";
    private static final String FILE_ARGS_KEY = "ExternalJumpDialogFragment.FILE_ARGS_KEY";

    private Action action;
    private Uri targetUri;
    private FileDownloadArgs fileArgs;
    private ExternalJumpDialogFragment.ExternalJumpListener listener;

    private void onConfirmClicked(DialogInterface dialog, int which) {
        notifyConfirmed();
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        notifyCancelled();
    }

    /**
     * action must not be null, since getCode reads its value; targetUri and fileArgs may be null.
     */
    public static ExternalJumpDialogFragment newInstance(Action action, Uri targetUri, FileDownloadArgs fileArgs) {
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION_KEY, Action.getCode(action));
        bundle.putParcelable(TARGET_URI_KEY, targetUri);
        bundle.putParcelable(FILE_ARGS_KEY, fileArgs);

        ExternalJumpDialogFragment fragment = new ExternalJumpDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no listener the dialog closes itself, so the user is never stuck on a dialog that
     * cannot be canceled.
     */
    private void notifyCancelled() {
        if (listener != null) {
            listener.onCancelled(targetUri);
        } else {
            this.dismiss();
        }
    }

    private void notifyConfirmed() {
        if (listener != null) {
            listener.onConfirmed(action, targetUri, fileArgs);
        } else {
            this.dismiss();
        }
    }

    public void setListener(ExternalJumpDialogFragment.ExternalJumpListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values from saved state are taken first when the fragment is recreated.
        if (savedInstanceState != null) {
            action = Action.fromCode(savedInstanceState.getInt(ACTION_KEY));
            targetUri = savedInstanceState.getParcelable(TARGET_URI_KEY);
            fileArgs = savedInstanceState.getParcelable(FILE_ARGS_KEY);
        }

        // If either the URI or the file arguments are still missing, all three values are reloaded
        // from the creation arguments, overwriting anything restored above. A missing action key
        // reads as 0, which maps to LAUNCH_APP.
        if ((targetUri == null || fileArgs == null) && getArguments() != null) {
            action = Action.fromCode(getArguments().getInt(ACTION_KEY));
            targetUri = getArguments().getParcelable(TARGET_URI_KEY);
            fileArgs = getArguments().getParcelable(FILE_ARGS_KEY);
        }

        // A listener found on the target fragment replaces one set earlier through setListener.
        if (getTargetFragment() instanceof ExternalJumpDialogFragment.ExternalJumpListener) {
            listener = (ExternalJumpDialogFragment.ExternalJumpListener) getTargetFragment();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back press and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false);

        // These stay 0 when action is null, because no branch below assigns them.
        int yesStrId = 0;
        int noStrId = 0;

        if (action != null) {
            switch (action) {
                case LAUNCH_APP:
                // LAUNCH_APP and any other value share this branch; the message names the target
                // URI only when there is one.
                default:
                    if (targetUri != null) {
                        builder.setMessage(getString(R.string.wp_core_mychartweb_opennewapp, targetUri.toString()));
                    }
                    yesStrId = R.string.wp_core_mychartweb_opennewapp_yes;
                    noStrId = R.string.wp_core_mychartweb_opennewapp_no;
                    break;
                // A download shows a title instead of a message and never shows the URI.
                case DOWNLOAD_FILE:
                    builder.setTitle(R.string.wp_core_mychartweb_download);
                    yesStrId = R.string.wp_core_mychartweb_download_yes;
                    noStrId = R.string.wp_core_mychartweb_download_no;
                    break;
            }
        }

        // The button lambdas route through this reference to the private click handlers.
        final ExternalJumpDialogFragment fragment = this;
        builder.setPositiveButton(yesStrId, (dialog, which) -> fragment.onConfirmClicked(dialog, which));
        builder.setNegativeButton(noStrId,  (dialog, which) -> fragment.onCancelClicked(dialog, which));

        return builder.create();
    }
}
