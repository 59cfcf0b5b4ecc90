/*
 * A minimal ExternalJumpDialogFragment listener: on confirmation it builds a view intent for the
 * returned Uri and starts it from the stored activity, and on cancellation it does nothing.
 */
package com.brivitra.patientengagement.core.extensibility;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.brivitra.patientengagement.core.mychartweb.ExternalJumpDialogFragment;
import com.brivitra.patientengagement.core.mychartweb.FileDownloadArgs;
import com.brivitra.patientengagement.core.utilities.IntentUtil;

public class GenericExternalJumpDialogFragmentListener implements ExternalJumpDialogFragment.ExternalJumpListener {
    private final FragmentActivity activity;

    public GenericExternalJumpDialogFragmentListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed(ExternalJumpDialogFragment.Action action, Uri uri, FileDownloadArgs downloadArgs) {
        // A null activity skips the launch silently; the intent is still built first.
        Intent i = IntentUtil.createViewIntentWithFlags(uri);
        if (activity != null) {
            activity.startActivity(i);
        }
    }

    @Override
    public void onCancelled(Uri uri) {
        //nothing
    }
}
