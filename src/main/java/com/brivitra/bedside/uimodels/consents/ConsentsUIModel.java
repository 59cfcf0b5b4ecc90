/*
 * Holds the consent list from the consent list service and sorts it into signed and unsigned lists
 * for display. loadConsents starts a ConsentsWebLoader, which calls splitConsents on the parsed
 * model before passing it to callbacks. The getters hand out copies, so callers cannot alter the
 * stored lists.
 */
package com.brivitra.bedside.uimodels.consents;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ConsentsUIModel {
    @Expose
    private ArrayList<ConsentUIModel> Consents;
    @Expose
    private boolean IsReadOnlyFeatureEnabled;
    @Expose
    private ArrayList<ConsentUIModel> UnsignedConsents;
    @Expose
    private ArrayList<ConsentUIModel> SignedConsents;

    /**
     * Starts every list empty rather than null.
     */
    public ConsentsUIModel(){
        Consents = new ArrayList<>();
        UnsignedConsents = new ArrayList<>();
        SignedConsents = new ArrayList<>();
    }

    public static void loadConsents(DataCallback... listener) {
        new ConsentsWebLoader(listener).fetchConsents();
    }

    public void splitConsents() {

        // Returns early if either sublist already has entries, so repeated calls add no
        // duplicates; Consents must be non-null.
        if (hasUnsignedConsents() || hasSignedConsents()) {
            //It's already been split up
            return;
        }

        // Each consent lands in exactly one list, chosen by isComplete.
        for(ConsentUIModel consent : Consents) {
            if (!consent.isComplete()) {
                UnsignedConsents.add(consent);
            } else {
                SignedConsents.add(consent);
            }
        }
    }

    @KeepForBindingOrReflection
    public boolean hasUnsignedConsents() {
        return (null != UnsignedConsents && !UnsignedConsents.isEmpty());
    }

    @KeepForBindingOrReflection
    public boolean hasSignedConsents() {
        return (null != SignedConsents && !SignedConsents.isEmpty());
    }

    @KeepForBindingOrReflection
    public ArrayList<ConsentUIModel> getConsents() {
        // Copies, so changes made by the caller do not reach this model.
        return new ArrayList<>(Consents);
    }

    @KeepForBindingOrReflection
    public ArrayList<ConsentUIModel> getUnsignedConsents() {
        return new ArrayList<>(UnsignedConsents);
    }

    @KeepForBindingOrReflection
    public ArrayList<ConsentUIModel> getSignedConsents() {
        return new ArrayList<>(SignedConsents);
    }

    @KeepForBindingOrReflection
    public boolean isReadOnlyFeatureEnabled() {
        return IsReadOnlyFeatureEnabled;
    }

    @KeepForBindingOrReflection
    public String getEmptyListText() {
        return StringUtils.formatResourceForUser(R.string.consent_empty_list);
    }
}
