/*
 * Backs the home screen with one PatientCardUIModel per linked context, plus the date line, the
 * logo URL and a time-of-day greeting. reorderCards rebuilds the card list to follow a new order
 * of contexts and returns the index moves it made.
 */
package com.brivitra.bedside.uimodels.home;

import android.util.Pair;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedAdmissionList;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.enums.TimeOfDayEnum;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeUIModel extends BaseObservable {
    private List<PatientCardUIModel> cards = new ArrayList<>();

    /**
     * A null list leaves the screen with no cards; otherwise each context gets its own card, in
     * the given order.
     */
    public HomeUIModel(List<LinkedContext> contexts){
        //Guard against null params
        if(contexts == null)
            return;

        //Initialize the patient details records that belong here
        for(LinkedContext context : contexts) {
            cards.add(new PatientCardUIModel(context));
        }
    }

    public List<PatientCardUIModel> getPatientCards() {
        return cards;
    }

    public String getTodayDateText(){
        String dateString = DateUtil.formatDate(new Date(), DateUtil.DateFormatStyle.LONG_DAY_MONTH_DATE);
        return StringUtils.formatResourceForUser(R.string.home_todayIs, dateString);
    }

    public String getAdmissionLogoUrl(){
        //Get the admission or lack there of
        LinkedAdmissionList admissionList = ApplicationSettings.getInstance().getAdmissions();
        // The selected admission's logo is used when it is not blank; otherwise, or when there is
        // no admission list or no selection, the organization logo is used.
        LinkedAdmission admission = (admissionList == null) ? null : admissionList.getSelectedAdmission();
        if(admission != null && !StringUtils.isBlank(admission.getLogoUrl())){
            return admission.getLogoUrl();
        } else {
            return ApplicationSettings.getInstance().getOrganization().getLogoUrl();
        }
    }

    public String getGreeting(){
        // Any time of day other than morning or afternoon gets the evening greeting.
        TimeOfDayEnum tOD = DateUtils.getTimeOfDay(new Date());
        String nickName = BedsideApplication.instance.getCurrentUser().getDisplayName();

        if (tOD == TimeOfDayEnum.MORNING) {
            return StringUtils.formatResourceForUser(R.string.home_goodMorning, nickName);
        } else if(tOD == TimeOfDayEnum.AFTERNOON) {
            return StringUtils.formatResourceForUser(R.string.home_goodAfternoon, nickName);
        } else{
            return StringUtils.formatResourceForUser(R.string.home_goodEvening, nickName);
        }
    }

    /**
     * Matches cards to contexts by reference, not by equals. Each pair is (index in contexts, old
     * index in cards) for a card that moved. Cards whose context is not in the list are dropped,
     * and contexts with no card are skipped. Example: cards [A, B] with contexts [B, A] give pairs
     * (0, 1) and (1, 0) and cards [B, A]. Returns null for a null list.
     */
    public List<Pair<Integer, Integer>> reorderCards(List<LinkedContext> contexts){
        //Validate params
        if(contexts == null || cards == null)
            return null;

        //Build lists for bindings
        List<Pair<Integer, Integer>> delta = new ArrayList<>(cards.size());
        List<PatientCardUIModel> updated = new ArrayList<>(cards.size());
        for(int i=0; i<contexts.size(); i++){
            LinkedContext context = contexts.get(i);
            for(int j=0; j<cards.size(); j++){
                PatientCardUIModel card = cards.get(j);
                //Skip cards that belong to another context
                if(card.getContext() != context)
                    continue;

                //Record the move if the card changed position
                if(i != j){
                    delta.add(new Pair<>(i, j));
                }

                updated.add(card);
                // Only the first card that matches a context is taken.
                break;
            }
        }

        //Replace the items in the list
        cards.clear();
        cards.addAll(updated);

        return delta;
    }
}
