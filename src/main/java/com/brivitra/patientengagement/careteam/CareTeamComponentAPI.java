package com.brivitra.patientengagement.careteam;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IEncounterFragmentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;

/**
 * The external facing API that expose creation of the Care Team Fragment.
 */
public class CareTeamComponentAPI implements IEncounterFragmentAPI {

    /**
     * Creates and returns a fragment that displays the Care Team component for the given encounter context.
     * The component will not be returned if the feature isn't supported or the user lack permissions.
     *
     * @param encounterContext An EncounterContext object representing the context from which the component's data will come.
     * @param sectionHeaderTitle The optional section title to this component.
     * @return If the component is allowed, a new instance of the encounter's Care Team fragment is returned.
     * If not allowed, this returns null.
     */
    @Override
    public Fragment createFragment(@NonNull EncounterContext encounterContext, @Nullable String sectionHeaderTitle) {
        // Any result other than ACCESS_ALLOWED yields null, so a caller cannot tell from this
        // method which check failed.
        if ((checkAccess(encounterContext) == ComponentAccessResult.ACCESS_ALLOWED) && (encounterContext != null)){
            return ProviderListFragment.newInstance(encounterContext, true, sectionHeaderTitle);
        }
        return null;
    }

    /**
     * Checks for access to the Care Team component for the given encounter context.
     * If this returns ACCESS_ALLOWED, this will implies that the Care Team feature is supported by the user's organization and they are authenticated.
     *
     * @param encounterContext An EncounterContext object which represents the context from which the component's data will come.
     * If this parameter is null, this returns NOT_AUTHENTICATED.
     * @return An enum describing why access is allowed or not allowed.  ACCESS_ALLOWED if component creation will succeed.
     */
    public ComponentAccessResult checkAccess(@NonNull EncounterContext encounterContext) {
        // A missing patient, organization or encounter counts as not authenticated, and this is
        // decided before any permission or feature check.
        if (encounterContext == null || encounterContext.getPatient() == null || encounterContext.getOrganization() == null || encounterContext.getEncounter() == null) {
            return ComponentAccessResult.NOT_AUTHENTICATED;
        } else if(encounterContext.getPatient().isSupported("DENYBedsideCareTeam")) {
            return ComponentAccessResult.MISSING_SECURITY;
        } else if (!encounterContext.getOrganization().supportsFeature(SupportedFeature.TREATMENT_TEAM)){
            return ComponentAccessResult.MISSING_SERVER_UPDATE;
        } else {
            return ComponentAccessResult.ACCESS_ALLOWED;
        }
    }
}
