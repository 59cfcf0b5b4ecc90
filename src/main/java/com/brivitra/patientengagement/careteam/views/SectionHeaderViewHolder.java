/*
 * Binds a section header row: a String item becomes both the visible header text and its content
 * description. Any other item, including null, returns without touching the view, so a recycled
 * header keeps its old text.
 */
package com.brivitra.patientengagement.careteam.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.MyChartTextView;

public class SectionHeaderViewHolder extends CareTeamViewHolder {

    private final MyChartTextView headerText;

    public SectionHeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        headerText = itemView.findViewById(R.id.wp_careteam_sectionheader_textview);
    }

    @Override
    public void bind(@Nullable Object item, @NonNull PatientContext patientContext) {
        String sectionHeader = null;
        if (item instanceof String) {
            sectionHeader = (String)item;
        }

        if (sectionHeader == null) {
            return;
        }

        headerText.setText(sectionHeader);
        headerText.setContentDescription(sectionHeader);
    }
}
