/*
 * Holds one surgery's details as sent by the service, plus the provider models that
 * SurgeryWebLoader resolves from SurgeonIds and stores through setSurgeons. load goes through
 * SurgeryCache, and equals compares only procedure display names and surgeon ids, in order.
 */
package com.brivitra.bedside.uimodels.schedule;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.CategoryUIModel;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

/**
 * A representation of the surgery information that gets passed back by the Schedule REST API.
 */
public class SurgeryUIModel {
    public CategoryUIModel Status;
    public String EducationKey;
    public PatientEducationContentLinkUIModel ContentLink;
    public int EstimatedTotalTimeInMinutes;
    public ArrayList<String> SurgeonIds;
    public ArrayList<ProcedureUIModel> Procedures;
    public ArrayList<String> Diagnoses;
    /**
     * Filled only through setSurgeons and null until then.
     */
    private ArrayList<ProviderUIModel> surgeons;

    public static void load(String eventId,
                            String contextId,
                            String details,
                            Object token,
                            DataCallback dataCallback) {
        SurgeryCache.load(eventId, contextId, details, token, dataCallback);
    }

    /**
     * Checks the id list from the service, not the resolved surgeons. SurgeryWebLoader uses it to
     * decide whether to look up providers.
     */
    public boolean hasSurgeons() {
        return SurgeonIds != null && SurgeonIds.size() > 0;
    }

    @KeepForBindingOrReflection
    public boolean hasProcedures() {
        return Procedures != null && Procedures.size() > 0;
    }

    public void setSurgeons(ArrayList<ProviderUIModel> surgeons) {
        this.surgeons = surgeons;
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;

        if (!(that instanceof SurgeryUIModel))
            return false;

        SurgeryUIModel compareTo = (SurgeryUIModel)that;
        // A null list counts as zero, so a null Procedures and an empty one compare equal here.
        int thisProcedureCount = hasProcedures() ? Procedures.size() : 0;
        int thatProcedureCount = compareTo.hasProcedures() ? compareTo.Procedures.size() : 0;

        if (thisProcedureCount != thatProcedureCount)
            return false;

        int thisSurgeonCount = hasSurgeons() ? SurgeonIds.size() : 0;
        int thatSurgeonCount = compareTo.hasSurgeons() ? compareTo.SurgeonIds.size() : 0;

        if (thisSurgeonCount != thatSurgeonCount)
            return false;

        // The counts already match, so indexing compareTo by i stays in range. Order matters: [A,
        // B] and [B, A] are not equal.
        for (int i = 0; i < thisProcedureCount; i++) {
            if (!StringUtils.equalsNullSafe(Procedures.get(i).DisplayName, compareTo.Procedures.get(i).DisplayName))
                return false;
        }

        for (int i = 0; i < thisSurgeonCount; i++) {
            if (!StringUtils.equalsNullSafe(SurgeonIds.get(i), compareTo.SurgeonIds.get(i)))
                return false;
        }
        // Status, EducationKey, ContentLink, EstimatedTotalTimeInMinutes, Diagnoses and the
        // resolved surgeons play no part in equality.
        return true;
    }

    @KeepForBindingOrReflection
    public ArrayList<ProviderUIModel> getSurgeons() {
        return surgeons;
    }
}
