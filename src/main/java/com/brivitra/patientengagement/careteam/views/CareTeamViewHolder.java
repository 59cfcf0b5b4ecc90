package com.brivitra.patientengagement.careteam.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.PatientContext;

/**
 * Common base for care team rows, so one bind call serves every row type. The constructor is
 * package-private, so only classes in this package can subclass it.
 */
public abstract class CareTeamViewHolder extends RecyclerView.ViewHolder {
    CareTeamViewHolder(@NonNull View itemView) {
        super(itemView);
    }
    /**
     * item is the row's model. Each subclass ignores types it doesn't handle.
     */
    public abstract void bind(@Nullable Object item, @NonNull PatientContext patientContext);
}
