/*
 * Holds the medication-administration detail for a schedule event: single instances, groups of
 * linked instances, and the proxies who can't access confidential meds. groupLinkedInstances
 * collects instances joined by links other than followed-by into LinkedMedInstanceGroupUIModel
 * groups and removes every grouped instance from MedicationInstances. MedAdminWebLoader calls it
 * once per non-empty loaded result, and load starts that through MedAdminCache.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.OrderLinkTypeEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.linkedMedGroups.LinkedOrdersInfoUIModel;

import java.util.ArrayList;

/**
 * Schedule page: Medication Administration
 */
public class MedAdminUIModel {

    public boolean HighlightConfMeds;
    public ArrayList<String> ProxiesWhoCantAccessConfMeds;
    public ArrayList<MedInstanceUIModel> MedicationInstances;
    public ArrayList<LinkedMedInstanceGroupUIModel> LinkedMedicationInstanceGroups;

    public MedAdminUIModel() {
        this.MedicationInstances = new ArrayList<MedInstanceUIModel>();
        this.LinkedMedicationInstanceGroups = new ArrayList<>();
    }

    public static void load(String eventId, Object contextData, DataCallback listener) {
        MedAdminCache.load(eventId, contextData, listener);
    }

    protected void groupLinkedInstances() {

        // grouped[i] marks instance i as moved into a group; its indexes match MedicationInstances
        // until the removal pass at the end.
        boolean[] grouped = new boolean[MedicationInstances.size()];
        // Replaced on each call, so earlier groups are discarded.
        LinkedMedicationInstanceGroups = new ArrayList<>();

        for (int i = 0; i < this.MedicationInstances.size(); i++) {

            MedInstanceUIModel current = this.MedicationInstances.get(i);
            // An instance already pulled into an earlier group does not start a group of its own.
            if (grouped[i]) {
                continue;
            }

            // Followed-by links are not grouped
            if (null != current.LinkedOrdersInfo && current.LinkedOrdersInfo.OrderLinkType != OrderLinkTypeEnum.FOLLOWED_BY) {
                if (current.LinkedOrdersInfo.LinkedOrders.size() > 0) {

                    LinkedMedInstanceGroupUIModel linkedMedcationGroup = new LinkedMedInstanceGroupUIModel();
                    MedInstanceUIModel instance;
                    boolean isLinked = false;
                    // The group's link type ends up as that of the last partner found, not that of
                    // current.
                    for (String orderId : current.LinkedOrdersInfo.LinkedOrders) {
                        // Skips current's own order id when it appears in its own link list.
                        if (orderId.equals(current.LinkedOrdersInfo.OrderID)) {
                            continue;
                        }

                        instance = findInstanceByOrderId(orderId);
                        if (instance != null) {
                            linkedMedcationGroup.OrderLinkType = instance.LinkedOrdersInfo.OrderLinkType;
                            grouped[this.MedicationInstances.indexOf(instance)] = true;
                            isLinked = true;
                            linkedMedcationGroup.MedicationInstances.add(instance);
                        }
                    }
                    // Current is added last, after its partners; if no listed id matched an
                    // instance, current stays single. E.g. A linking [A, B] with B present gives
                    // the group [B, A].
                    if (isLinked) {
                        linkedMedcationGroup.MedicationInstances.add(current);
                        grouped[i] = true;
                        LinkedMedicationInstanceGroups.add(linkedMedcationGroup);
                    }
                }
            }
        }

        int size = this.MedicationInstances.size();
        // Removes from the end so the remaining indexes still line up with grouped.
        for (int i = size - 1; i >= 0; --i) {
            if (grouped[i]) {
                this.MedicationInstances.remove(i);
            }
        }
    }

    protected MedInstanceUIModel findInstanceByOrderId(String id) {
        for (MedInstanceUIModel inst : this.MedicationInstances) {
            // Only instances with link info can match, and the first match wins.
            if (inst.LinkedOrdersInfo != null && inst.LinkedOrdersInfo.OrderID.equals(id)) {
                return inst;
            }
        }

        return null;
    }

    @KeepForBindingOrReflection
    public Boolean hasLinkedMedicationInstances() {
        return LinkedMedicationInstanceGroups != null && LinkedMedicationInstanceGroups.size() > 0;
    }

    @KeepForBindingOrReflection
    public Boolean hasMedicationInstances() {
        return this.MedicationInstances != null && this.MedicationInstances.size() > 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof MedAdminUIModel)) {
            return false;
        }

        MedAdminUIModel other = (MedAdminUIModel) obj;
        // Only ungrouped instances are counted: two models with the same number of them are equal
        // whatever their contents.
        int count = this.hasMedicationInstances() ? this.MedicationInstances.size() : 0;
        int otherCount = other.hasMedicationInstances() ? other.MedicationInstances.size() : 0;
        return count == otherCount;
    }
}
