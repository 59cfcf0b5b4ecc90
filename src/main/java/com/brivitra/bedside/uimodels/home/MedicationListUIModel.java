/*
 * Bindable medication section for one patient. It holds scheduled and as-needed (PRN) meds, each
 * as a flat list and as linked-order groups, plus flags for a possible filter and for highlighting
 * confidential meds. The lists are filled either directly by Gson or through the setters, each of
 * which raises a property change. The has checks and hasAnyMedications decide what is shown,
 * getPrnHeader picks the header wording from whether scheduled meds exist, and
 * getHiddenMedsMessage builds the banner that names proxies who can't see confidential meds.
 */
package com.brivitra.bedside.uimodels.home;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedMedicationsGroupUIModel;
import com.brivitra.bedside.utilities.ImageUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.List;

public class MedicationListUIModel extends BaseObservable {

    private LinkedContext context;
    private int headerColor;

    @Expose private List<LinkedMedicationsGroupUIModel> LinkedMedications;
    @Expose private List<LinkedMedicationsGroupUIModel> LinkedPRNMedications;
    @Expose private List<MedicationUIModel> Medications;
    @Expose private List<MedicationUIModel> PRNMedications;
    /**
     * Counts as medication content in hasAnyMedications even when every list is empty.
     */
    @Expose private boolean PossibleFilter;
    @Expose private boolean HighlightConfMeds;
    /**
     * Names used in the hidden-meds banner.
     */
    @Expose private List<String> ProxiesWhoCantAccessConfMeds;

    public MedicationListUIModel(LinkedContext context) {
        this.context = context;
    }


    public boolean hasLinkedPrnMedications() {
        return LinkedPRNMedications != null && LinkedPRNMedications.size() > 0;
    }

    public boolean hasMedications() {
        return Medications != null && Medications.size() > 0;
    }

    public boolean hasPrnMedications() {
        return PRNMedications != null && PRNMedications.size() > 0;
    }


    public void setContext(LinkedContext context) {
        this.context = context;
        notifyPropertyChanged(6);
    }

    /**
     * HomePatientInfoModel passes null here when its source list was null or empty.
     */
    public void setLinkedMedications(List<LinkedMedicationsGroupUIModel> linkedMedications) {
        LinkedMedications = linkedMedications;
        notifyPropertyChanged(21);
    }

    public void setLinkedPrnMedications(List<LinkedMedicationsGroupUIModel> linkedPrnMedications) {
        LinkedPRNMedications = linkedPrnMedications;
        notifyPropertyChanged(22);
    }

    public void setMedications(List<MedicationUIModel> medications) {
        Medications = medications;
        notifyPropertyChanged(25);
    }

    public void setPrnMedications(List<MedicationUIModel> prnMedications) {
        PRNMedications = prnMedications;
        notifyPropertyChanged(29);
    }

    public void setPossibleFilter(boolean possibleFilter) {
        PossibleFilter = possibleFilter;
        notifyPropertyChanged(33);
    }

    public void setHeaderColor(int headerColor) {
        this.headerColor = headerColor;
        notifyPropertyChanged(44);
    }

    public LinkedContext getContext() {
        return context;
    }

    /**
     * Returns an empty string unless HighlightConfMeds is set. The wording depends on the proxy
     * count: none or null gives the all-hidden text, one or two proxies are named, and more names
     * the first plus a count of the rest; for example, four proxies give the first name and "3".
     */
    public CharSequence getHiddenMedsMessage() {
        CharSequence header;
        List<String> proxies = ProxiesWhoCantAccessConfMeds;
        if (!HighlightConfMeds) {
            return "";
        }
        if (proxies == null || proxies.size() == 0) {
            header = StringUtils.formatResourceForUser(R.string.home_medicationsHidden_all);
        }
        else if (proxies.size() == 1) {
            header = StringUtils.formatResourceForUser(R.string.home_medicationsHidden_from_one_proxy_header, proxies.get(0));
        }
        else if (proxies.size() == 2) {
            header = StringUtils.formatResourceForUser(R.string.home_medicationsHidden_from_two_proxies_header, proxies.get(0), proxies.get(1));
        }
        else {
            String othersHiddenCount = String.valueOf(proxies.size() - 1);
            header = StringUtils.formatResourceForUser(R.string.home_medicationsHidden_from_more_than_two_proxies_header, proxies.get(0), othersHiddenCount);
        }
        // Pads two spaces after the text and then three before it, so a 3-character header becomes
        // 8 characters and the icon spans below cover spaces rather than text.
        header = String.format("%-" + (header.length() + 2) + "s", header);
        header = String.format("%" + (header.length() + 3) + "s", header);
        SpannableStringBuilder hiddenMedsMessage = new SpannableStringBuilder(header);

        //add the hidden icon over the beginning portion of the string
        Object hiddenMedsIcon = ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.icon_hidden, 24, 24);
        // The hidden icon takes the place of the first padding space, at index 0.
        hiddenMedsMessage.setSpan(hiddenMedsIcon, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        //if there are more than two hidden proxies, add an info icon at the end
        if (hasMultipleHiddenProxies()) {
            Object hiddenMedsHintIcon =  ImageUtils.createImageSpan(BedsideApplication.instance, R.drawable.info_icon, 30, 30);
            // The info icon covers the last padding space. hasMultipleHiddenProxies is true in the
            // same more-than-two case that chose the count wording above.
            hiddenMedsMessage.setSpan(hiddenMedsHintIcon, header.length() - 1, header.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return hiddenMedsMessage;
    }

    public boolean isHighlightConfMeds() {
        return HighlightConfMeds;
    }

    public List<LinkedMedicationsGroupUIModel> getLinkedMedications() {
        return LinkedMedications;
    }

    public List<LinkedMedicationsGroupUIModel> getLinkedPRNMedications() {
        return LinkedPRNMedications;
    }

    public List<MedicationUIModel> getMedications() {
        return Medications;
    }

    /**
     * When there are scheduled meds, flat or linked, the PRN header is home_prnMedicationsHeader;
     * when there are only PRN meds, it is home_prnMedicationsHeaderSingle.
     */
    public String getPrnHeader() {
        return (hasMedications() || hasLinkedMedications())
                ? StringUtils.formatResource(R.string.home_prnMedicationsHeader, context)
                : StringUtils.formatResource(R.string.home_prnMedicationsHeaderSingle, context);
    }

    public List<MedicationUIModel> getPRNMedications() {
        return PRNMedications;
    }

    public boolean isPossibleFilter() {
        return PossibleFilter;
    }

    public List<String> getProxiesWhoCantAccessConfMeds() {
        return ProxiesWhoCantAccessConfMeds;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    /**
     * True when any flat or linked list is non-empty, or when PossibleFilter is set on its own.
     */
    public boolean hasAnyMedications() {
        return hasMedications() || hasLinkedMedications() || hasPrnMedications() || hasLinkedPrnMedications() || PossibleFilter;
    }

    public boolean hasMultipleHiddenProxies() {
        return ProxiesWhoCantAccessConfMeds != null && ProxiesWhoCantAccessConfMeds.size() > 2;
    }

    public boolean hasLinkedMedications() {
        return LinkedMedications != null && LinkedMedications.size() > 0;
    }
}
