/*
 * Turns the home-screen patient info that Gson deserializes from the web response into bindable
 * lists for the UI. After parsing, the web loader calls initialize. It keeps the problem,
 * medication and vital lists if any were sent ready-made, or otherwise builds them from the raw
 * fields. It then drops vital readings that have no value and adds a birthday reading for
 * newborns. buildLists sorts problems and, through groupLinkedMedications, moves linked orders out
 * of the flat medication lists into groups; setColors and setContext then push values down into
 * the child models.
 */
package com.brivitra.bedside.uimodels.home;

import androidx.databinding.BaseObservable;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.FlowsheetTypeEnum;
import com.brivitra.bedside.enums.OrderLinkTypeEnum;
import com.brivitra.bedside.enums.PatientTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.healthmetrics.VitalReadingGroupUIModel;
import com.brivitra.bedside.uimodels.legacy.VitalsUIModel;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedMedicationsGroupUIModel;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedOrdersInfoUIModel;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class HomePatientInfoModel extends BaseObservable {

    @Expose private ProblemUIModel PrimaryProblem;
    @Expose private List<ProblemUIModel> Problems;
    @Expose private List<ProblemUIModel> ResolvedProblems;
    @Expose private VitalsUIModel Vitals;
    @Expose private List<MedicationUIModel> Medications;
    @Expose private List<MedicationUIModel> PRNMedications;
    /**
     * Copied into MedicationListUIModel by buildLists, where a true value alone makes
     * hasAnyMedications true.
     */
    @Expose private boolean PossibleMedFilter;
    /**
     * Grouped readings that hasVitals checks when the current user has the VITALS feature;
     * VitalReadings is checked otherwise.
     */
    @Expose private List<VitalReadingGroupUIModel> VitalReadingsData;

    //If none of these were sent directly, the initialize function builds them from the above data.
    @Expose private ProblemListUIModel ProblemList;
    @Expose private MedicationListUIModel MedicationList;
    @Expose private List<SingleVitalReadingUIModel> VitalReadings;
    @Expose private SingleVitalReadingUIModel BirthdayVital;
    private int headerColor, accentColor;
    /**
     * Set by initialize for newborn patients; isEmpty never reports a newborn as empty.
     */
    private boolean newborn = false;
    private LinkedContext context;

    public HomePatientInfoModel(LinkedContext context) {
        this.context = context;
    }

    public static void load(LinkedContext context, final DataCallback callback) {
        loadOrRefresh(context, callback, false);
    }

    /**
     * evict is passed through to HomePatientInfoCache.loadPatientInfo, which evicts the entry for
     * this context's params before fetching.
     */
    public static void loadOrRefresh(LinkedContext context,
                                     DataCallback callback,
                                     boolean evict) {
        HomePatientInfoCache.loadPatientInfo(context, callback, evict);
    }

    /**
     * Builds the newborn's age reading. An ageDays of 0 gives the bornToday text, and any other
     * count gives the daysOld plural; for example, ageDays 5 formats that plural for 5 with "5" as
     * its argument. The label combines the long date and the short time of birth.
     */
    private SingleVitalReadingUIModel createBirthdayVital(Date dob, int ageDays) {
        String value = (ageDays == 0) ? StringUtils.formatResourceForUser(R.string.bornToday) :
                StringUtils.formatQuantity(R.plurals.daysOld, ageDays, Integer.toString(ageDays));

        String birthDate = DateUtil.formatDate(dob, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
        String birthTime = DateUtil.formatDate(dob, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        String label = StringUtils.formatResourceForUser(R.string.home_birth_date_label, birthDate, birthTime);

        return new SingleVitalReadingUIModel(FlowsheetTypeEnum.DATE, value, label);
    }

    /**
     * Reads this.context, so initialize sets the context before calling it. Problems and resolved
     * problems are sorted in place by their natural order. A null list leaves that part of
     * ProblemList unset, while the principal problem is always set, even when null.
     */
    private void buildLists() {
        ProblemList = new ProblemListUIModel(context);

        //Setup problem data
        ProblemList.setPrincipalProblem(PrimaryProblem);
        if (Problems != null) {
            Collections.sort(Problems);
            ProblemList.setProblems(Problems);
        }

        if (ResolvedProblems != null) {
            Collections.sort(ResolvedProblems);
            ProblemList.setResolvedProblems(ResolvedProblems);
        }

        //Setup med data
        MedicationList = new MedicationListUIModel(context);
        // setMedications stores the same list object that groupLinkedMedications then shrinks, so
        // the flat list the child holds ends up without the meds that were moved into groups; the
        // PRN list below works the same way.
        MedicationList.setMedications(Medications);
        MedicationList.setLinkedMedications(groupLinkedMedications(Medications));
        MedicationList.setPrnMedications(PRNMedications);
        MedicationList.setLinkedPrnMedications(groupLinkedMedications(PRNMedications));
        MedicationList.setPossibleFilter(PossibleMedFilter);

        //Setup vitals data
        VitalReadings = Vitals.getVitalReadings();
    }

    /**
     * Moves linked orders out of meds into groups, changing meds in place, and returns the groups.
     * It returns null for a null or empty list and an empty list when nothing links. Example: take
     * A (links order 2), B (OrderID 2, links order 1) and C (no link info). At i=0, B is found and
     * marked, the group becomes [B, A] and A is marked; i=1 is skipped; at i=2, C is kept. meds
     * ends as [C].
     */
    private List<LinkedMedicationsGroupUIModel> groupLinkedMedications(List<MedicationUIModel> meds) {

        if (meds == null || meds.size() == 0) {
            return null;
        }

        List<LinkedMedicationsGroupUIModel> linkedMedGroups = new ArrayList<>();
        int          medsSize  = meds.size();
        // One flag per original index; the indices stay valid because nothing is removed until the
        // loop has ended.
        boolean[] markedForRemoval = new boolean[medsSize];//default fill with false
        MedicationUIModel currentMed;

        //go through and pair up linked meds
        for (int i = 0; i < meds.size(); i++) {
            currentMed = meds.get(i);
            if (markedForRemoval[i]) { //already inside a linked group
                continue; //go to next iteration of the loop
            }
            //get pairs for each linked order
            if (currentMed.LinkedOrdersInfo != null &&
                    currentMed.LinkedOrdersInfo.OrderLinkType != OrderLinkTypeEnum.FOLLOWED_BY) {

                LinkedMedicationsGroupUIModel linkedGroup = new LinkedMedicationsGroupUIModel();

                linkedGroup.OrderLinkType = currentMed.LinkedOrdersInfo.OrderLinkType;

                boolean linkedMedPresent = false;
                for (String orderID : currentMed.LinkedOrdersInfo.LinkedOrders) {
                    // search for order ID in the medication list, add it to the linked group if we find it
                    MedicationUIModel foundMed = this.findMedicationByOrderId(orderID, meds);
                    // Order ids with no matching med are skipped; if none match, no group is made
                    // and the current med stays in the flat list.
                    if (foundMed != null) {
                        linkedGroup.LinkedMedications.add(foundMed);
                        linkedMedPresent = true;
                        // indexOf gives the first matching position, which is still the original
                        // index because meds has not been changed yet.
                        markedForRemoval[meds.indexOf(foundMed)] = true;
                    }
                }

                //found valid linked orders
                if (linkedMedPresent) {
                    //add the current med to the group as well
                    linkedGroup.LinkedMedications.add(currentMed);
                    // The current med is added last, after the meds it links to.
                    linkedMedGroups.add(linkedGroup);
                    markedForRemoval[i] = true;
                }
            }
        }

        // Removing from the highest index down keeps the lower indices that are still to be
        // checked pointing at the same meds.
        for (int i = medsSize - 1; i >= 0; i--) {
            // remove the medications from the original list being displayed because they're now in sublists
            if (markedForRemoval[i]) {
                meds.remove(i);
            }
        }

        return linkedMedGroups;
    }

    /**
     * A null value and an empty string both count as no value.
     */
    private static boolean hasReadingValue(SingleVitalReadingUIModel reading) {
        return (reading.getValue() != null) && !reading.getValue().isEmpty();
    }

    /**
     * Returns the first med whose own OrderID matches. Meds without LinkedOrdersInfo are skipped,
     * and the search covers the whole list, marked meds included.
     */
    private MedicationUIModel findMedicationByOrderId(String orderID, List<MedicationUIModel> meds) {
        // search meds in the list for the given order id
        for (MedicationUIModel med : meds) {
            if (med.LinkedOrdersInfo != null && med.LinkedOrdersInfo.OrderID.equals(orderID)) {
                return med;
            }
        }

        return null;
    }

    /**
     * Called by the web loader after deserialization and before the model is cached. setContext
     * runs first because buildLists and the newborn check both read this.context.
     */
    void initialize(LinkedContext context) {

        setContext(context);

        //Only build the lists from the raw data when none of them were sent directly
        if ((ProblemList == null) && (MedicationList == null) && (VitalReadings == null)) {
            buildLists();
        }
        //Vitals models have a value. Only include ones that have values
        if (VitalReadings != null) {
            // Replaces the list with a new filtered copy, so readings that were sent ready-made
            // are filtered too.
            VitalReadings = VitalReadings.stream()
                    .filter(HomePatientInfoModel::hasReadingValue)
                    .collect(Collectors.toList());
        }

        //If the patient is a newborn, add their age otherwise ignore it.
        if (this.context.getPatient().getPatientType() == PatientTypeEnum.NEWBORN) {
            newborn = true;
            Date dob = this.context.getPatient().getBirthDate();
            int ageDays = this.context.getPatient().getDaysOld();

            // No birthday reading is made when the birth date is missing or the days-old value is
            // -1, though newborn stays true.
            if (dob != null && ageDays != -1) {
                BirthdayVital = createBirthdayVital(dob, ageDays);
            }
        }
    }

    /**
     * Also hands the context to whichever child lists already exist. In initialize this runs
     * before buildLists, so it reaches only lists that were sent ready-made.
     */
    public void setContext(LinkedContext context) {
        this.context = context;
        if (ProblemList != null) {
            ProblemList.setContext(context);
        }

        if (MedicationList != null) {
            MedicationList.setContext(context);
        }

        notifyPropertyChanged(6);
    }

    /**
     * ProblemList takes the accent color and MedicationList takes the header color, and each vital
     * reading and reading group takes the accent color. Child models created after this call do
     * not receive the colors.
     */
    public void setColors(int headerColor, int accentColor) {
        this.headerColor = headerColor;
        this.accentColor = accentColor;

        if (ProblemList != null) {
            ProblemList.setAccentColor(accentColor);
        }

        if (MedicationList != null) {
            MedicationList.setHeaderColor(headerColor);
        }

        if (VitalReadings != null) {
            for (SingleVitalReadingUIModel data : VitalReadings) {
                data.setAccentColor(accentColor);
            }
        }

        if (VitalReadingsData != null) {
            for (VitalReadingGroupUIModel group : VitalReadingsData) {
                group.setAccentColor(accentColor);
            }
        }

        notifyPropertyChanged(44);
        notifyPropertyChanged(8);
    }

    /**
     * The current user's VITALS feature decides which list counts: the grouped VitalReadingsData
     * with the feature, the flat VitalReadings without it.
     */
    public Boolean hasVitals() {
        if (BedsideApplication.instance.getCurrentUser().hasFeature(BedsideFeatureEnum.VITALS)) {
            return VitalReadingsData != null && VitalReadingsData.size() != 0;
        } else {
            return VitalReadings != null && VitalReadings.size() != 0;
        }
    }

    public SingleVitalReadingUIModel getBirthdayVital() {
        return BirthdayVital;
    }

    public MedicationListUIModel getMedicationList() {
        return MedicationList;
    }

    public ProblemListUIModel getProblemList() {
        return ProblemList;
    }

    public List<SingleVitalReadingUIModel> getVitalReadings() {
        return VitalReadings;
    }

    public List<VitalReadingGroupUIModel> getVitalReadingsData() {
        return VitalReadingsData;
    }

    /**
     * Not empty when there are problems, any medication content (including a possible filter on
     * its own) or vitals; otherwise it is empty only when the patient is not a newborn.
     */
    public boolean isEmpty() {
        if (ProblemList != null && ProblemList.hasProblems()) {
            return false;
        }

        if (MedicationList != null && MedicationList.hasAnyMedications()) {
            return false;
        }

        if (hasVitals()) {
            return false;
        }

        return !newborn;
    }
}
