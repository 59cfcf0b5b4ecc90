/*
 * Shows one provider's bio as a RecyclerView list: a header at position 0, followed by one
 * question row for each question and answer pair. setBioDetails stores the details, loads the
 * pairs from them for the patient context and refreshes the list; until it is called, the list is
 * empty.
 */
package com.brivitra.patientengagement.careteam.viewadapters;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.careteam.views.ProviderBioHeaderViewHolder;
import com.brivitra.patientengagement.careteam.views.ProviderBioQuestionViewHolder;
import com.brivitra.patientengagement.core.session.PatientContext;

import java.util.ArrayList;

public class ProviderBioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private EncounterSpecificProviderBioDetails bioDetails;
    private final PatientContext patientContext;
    private ArrayList<Pair<String, String>> questionAnswers;
    /**
     * Passed to the header binding together with whether any question and answer pairs exist.
     */
    private boolean isFeatured;

    public ProviderBioAdapter(PatientContext patientContext) {
        this.patientContext = patientContext;
    }

    @Override
    public int getItemCount() {
        // One header row when details are set, plus one row per pair. Example: three pairs give
        // four items.
        int count = 0;
        if(bioDetails !=null)
            count++;
        if(questionAnswers!=null)
            count += questionAnswers.size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header type and every later position is a question.
        if(position == 0) {
            return 0;
        } else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final boolean hasBioContent = questionAnswers != null && questionAnswers.size() > 0;
        if(holder instanceof ProviderBioHeaderViewHolder && bioDetails !=null) {
            ((ProviderBioHeaderViewHolder)holder).bind(bioDetails, isFeatured, hasBioContent, patientContext);
            return;
        }
        // Question rows are offset by the header, so position 1 binds the first pair; the size
        // check keeps the index in range.
        if( holder instanceof  ProviderBioQuestionViewHolder && questionAnswers !=null && position <= questionAnswers.size()) {
            ((ProviderBioQuestionViewHolder)holder).bind(questionAnswers.get(position - 1));

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_careteam_providerbio_header, parent, false);
            return new ProviderBioHeaderViewHolder(view);
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_careteam_providerbio_question, parent, false);
        return new ProviderBioQuestionViewHolder(view);
    }


    public void setBioDetails(Context context, EncounterSpecificProviderBioDetails details, boolean isFeatured) {
        bioDetails = details;
        // details must not be null, because it is dereferenced here to load the pairs.
        questionAnswers = bioDetails.getBioDetails(context, patientContext);
        this.isFeatured = isFeatured;
        notifyDataSetChanged();
    }
}
