/*
 * Holds an appointment's procedures, visit types, provider ids and status for binding.
 * loadAppointment hands the load to the appointment cache, and the result comes back through the
 * callback. setProviders receives fetched provider details and stores them in the order of
 * ProviderIds, which the getters then expose. The appointment counts as completed only for status
 * values 2 and 6, and that drives the finished text and the icon. Two models are equal when their
 * procedure display names, provider ids and visit types match in order.
 */
package com.brivitra.bedside.uimodels.schedule;

import android.content.Context;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.CategoryUIModel;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class represents an appointment and contains its procedures,
 * providers and visit types.
 */
public class AppointmentUIModel {

    /**
     * The cache keys on the event id and the current admission id, so calls that differ only in
     * context, audit context or payload share one entry.
     */
    public static void loadAppointment(String eventId, String contextId, String auditContext, Object data, DataCallback callback) {
        AppointmentCache.loadAppointment(eventId, contextId, auditContext, data, callback);
    }

    public ArrayList<ProcedureUIModel> Procedures;
    public CategoryUIModel Status;
    public ArrayList<String> VisitTypes;
    public Date CompleteInstant;
    public ArrayList<String> ProviderIds;

    /**
     * Stays null until setProviders runs.
     */
    private ArrayList<ProviderUIModel> providers;

    /**
     * Example: with ProviderIds [A, B, C] and a list [C, A], temp becomes [A, null, C] and the
     * providers list becomes [A, C]. Providers whose id is not in ProviderIds are dropped, a later
     * duplicate id overwrites an earlier one, and ProviderIds must be non-null.
     */
    public void setProviders(ArrayList<ProviderUIModel> list) {
        ProviderUIModel[] temp = new ProviderUIModel[ProviderIds.size()];
        for (ProviderUIModel provider : list) {
            int index = ProviderIds.indexOf(provider.ProviderId);
            if (index > -1) {
                temp[index] = provider;
            }
        }
        providers = new ArrayList<ProviderUIModel>(list.size());
        for (ProviderUIModel p : temp) {
            if (p != null) {
                providers.add(p);
            }
        }
    }

    public boolean isCompleted() {
        // Status must be non-null.
        return this.Status.getNumberValue() == 2 || this.Status.getNumberValue() == 6;
    }

    public String getVisitTypeText(Context ctx) {
        return StringUtils.joinList(ctx, this.VisitTypes);
    }

    @KeepForBindingOrReflection
    public String getCompletedText() {
        return isCompleted() ? StringUtils.formatResourceForUser(R.string.schedule_apptFinished) : "";
    }

    @KeepForBindingOrReflection
    public ArrayList<ProviderUIModel> getProviders() {
        return this.providers;
    }

    @KeepForBindingOrReflection
    public int getStatusIcon() {
        // Returns 0 in place of a drawable id when the appointment is not completed.
        return isCompleted() ? R.drawable.icon_accept : 0;
    }

    @KeepForBindingOrReflection
    public String getVisitTypeList() {
        // Uses the application instance as the Context for joining the list.
        return getVisitTypeText(BedsideApplication.instance);
    }

    @KeepForBindingOrReflection
    public boolean hasProcedures() {
        return this.Procedures != null && this.Procedures.size() > 0;
    }

    @KeepForBindingOrReflection
    public boolean hasProceduresOrVisitTypes() {
        return hasProcedures() || (VisitTypes != null && VisitTypes.size() > 0);
    }

    @KeepForBindingOrReflection
    public boolean hasProviders() {
        return this.ProviderIds != null && this.ProviderIds.size() > 0;
    }

    /**
     * Ignores Status, CompleteInstant and the fetched providers, and treats a null list the same
     * as an empty one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AppointmentUIModel)) {
            return false;
        }

        AppointmentUIModel m = (AppointmentUIModel) obj;
        int procCount = this.hasProcedures() ? this.Procedures.size() : 0;
        int mProcCount = m.hasProcedures() ? m.Procedures.size() : 0;
        if (procCount != mProcCount) {
            return false;
        }

        int provCount = this.hasProviders() ? this.ProviderIds.size() : 0;
        int mProvCount = m.hasProviders() ? m.ProviderIds.size() : 0;
        if (provCount != mProvCount) {
            return false;
        }

        // Compare visit types
        int visitTypeCount = this.VisitTypes != null ? this.VisitTypes.size() : 0;
        int visitTypeCountM = m.VisitTypes != null ? m.VisitTypes.size() : 0;
        if (visitTypeCount != visitTypeCountM) {
            return false;
        }

        // Order matters, so the same names in a different order are not equal.
        for (int i = 0; i < procCount; i++) {
            String nameA = this.Procedures.get(i).DisplayName;
            String nameB = m.Procedures.get(i).DisplayName;

            if (!StringUtils.equalsNullSafe(nameA, nameB)) {
                return false;
            }
        }

        for (int i = 0; i < provCount; i++) {
            String nameA = this.ProviderIds.get(i);
            String nameB = m.ProviderIds.get(i);

            if (!StringUtils.equalsNullSafe(nameA, nameB)) {
                return false;
            }
        }

        for (int i = 0; i < visitTypeCount; i++) {
            String nameA = this.VisitTypes.get(i);
            String nameB = m.VisitTypes.get(i);

            if (!StringUtils.equalsNullSafe(nameA, nameB)) {
                return false;
            }
        }

        return true;
    }
}
