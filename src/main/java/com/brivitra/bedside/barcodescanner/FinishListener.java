package com.brivitra.bedside.barcodescanner;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener that finishes the given activity when a dialog is clicked or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activity;

    public FinishListener(Activity activity) {
        this.activity = activity;
    }

    private void finishActivity() {
        activity.finish();
    }

    /**
     * A button click and a cancel both just finish the activity.
     */
    @Override public void onCancel(DialogInterface dialogInterface) { finishActivity(); }

    @Override public void onClick(DialogInterface dialog, int which) { finishActivity(); }

}
