/*
 * Binds one question-and-answer row of a provider bio: the pair's first string goes to the
 * question view and its second string to the answer view.
 */
package com.brivitra.patientengagement.careteam.views;

import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.ui.MyChartTextView;

public class ProviderBioQuestionViewHolder extends RecyclerView.ViewHolder {

    private final MyChartTextView questionText;
    private final MyChartTextView answerText;

    public ProviderBioQuestionViewHolder(@NonNull View itemView) {
        super(itemView);
        questionText = itemView.findViewById(R.id.wp_careteam_providerbio_question_question);
        answerText = itemView.findViewById(R.id.wp_careteam_providerbio_question_answer);
    }

    /**
     * data is dereferenced directly, so it must be non-null.
     */
    public void bind(Pair<String, String> data) {
        questionText.setText(data.first);
        answerText.setText(data.second);
    }
}
