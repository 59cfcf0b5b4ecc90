package com.brivitra.patientengagement.careteam;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.careteam.enums.ProviderCareTeamStatus;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider2018;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceRequest;
import com.google.gson.annotations.SerializedName;

/**
 * This is the internal facing web service API for Care Team.
 * It provide a collection of methods that return a WebServiceRequest
 */
public interface ICareTeamWebServiceAPI {

    /**
     * Gets all outpatient care team providers.
     * <p/>
     * For the above, there is TokenTypes.MyChart as acceptable token type, and UrlTypes.Interconnect
     * as acceptable URL type.
     *
     * @param patientContext   The context for the web call
     * @param departmentIds    Array of department Ids for filtering.  Pass empty array if no filter by department id in the request
     * @param providerTypes    Array of provider types for filtering.  Pass empty array if no filter by provider type in the request
     * @param includeExternal  True if including external providers, False otherwise
     * @param isForPrimaryDept Whether include primary department id in the GetOutpatientProviders
     * @return WebServiceRequest for ClinicalInfo/GetProviders
     */
    @NonNull
    WebServiceRequest<GetOutpatientProvidersResponse> getOutpatientProviders(@Nullable PatientContext patientContext, @NonNull String[] departmentIds, @NonNull String[] providerTypes, boolean includeExternal, boolean isForPrimaryDept);

    /**
     * Gets the encounter specific providers
     * <p/>
     * For the above, there is TokenTypes.MyChart as acceptable token type, and UrlTypes.Interconnect
     * as acceptable URL type.
     *
     * @param encounterContext     The context for the web call
     * @param encounterCSN         Encounter CSN filter for the web call
     * @param encounterUCI         Encounter UCI filter for the web call
     * @param shouldGetRTLSlist    Boolean flag to return RTLS fields for provider list
     * @return WebServiceRequest for ClinicalInfo/GetEncounterSpecificProviders
     */
    @NonNull
    WebServiceRequest<GetEncounterSpecificProvidersResponse> getEncounterSpecificProviders(@Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI, boolean shouldGetRTLSlist);

    /**
     * GetEncounterSpecificProviders response class.
     */
    class GetEncounterSpecificProvidersResponse {
        /**
         * Gson fills this from the "Providers" key. When the key is absent the array stays null,
         * so callers must handle null as well as an empty array.
         */
        @SerializedName("Providers")
        private EncounterSpecificListableProvider[] _providers;

        /**
         * This returns the parsed array itself, not a copy.
         */
        public EncounterSpecificListableProvider[] getProviders() {
            return _providers;
        }
    }

    /**
     * Gets the details of the encounter specific provider bio.
     * <p/>
     * For the above, there is TokenTypes.MyChart as acceptable token type, and UrlTypes.Interconnect
     * as acceptable URL type.
     *
     * @param encounterContext The context for the web call
     * @param encounterCSN     Encounter CSN filter for the web call
     * @param providerID       Provider ID for filtering the Biography Details.
     * @param encounterUCI     Encounter UCI filter for the web call
     * @return WebServiceRequest for ClinicalInfo/GetEncounterSpecificProviderBioDetails
     */
    @NonNull
    WebServiceRequest<GetEncounterSpecificProviderBioResponse> getEncounterSpecificProviderBio(
            @Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI,
            @NonNull String providerID);


    /**
     * GetEncounterSpecificProviderBio response class.
     */
    class GetEncounterSpecificProviderBioResponse {
        /**
         * This is filled from the "Provider" key and stays null when the response has no such key.
         */
        @SerializedName("Provider")
        private EncounterSpecificProviderBioDetails _provider;

        /**
         * Both bio methods return this type, so the 2018 and newer bio services must share the
         * same "Provider" JSON shape.
         */
        public EncounterSpecificProviderBioDetails getProvider() {
            return _provider;
        }
    }

    /**
     * GetOutpatientProviders response class.
     */
    class GetOutpatientProvidersResponse {
        /**
         * This uses the same "Providers" key as the encounter response, but the entries are parsed
         * as OutpatientProvider.
         */
        @SerializedName("Providers")
        private OutpatientProvider[] _providers;

        public OutpatientProvider[] getProviders() {
            return _providers;
        }
    }

    /**
     * Update provider's care team status
     * For the above, there is TokenTypes.MyChart as acceptable token type, and UrlTypes.Interconnect
     *
     * @param patientContext      The current PatientContext
     * @param providerID          The ID of the provider whose status should be updated
     * @param providerCareTeamStatus The provider's new status
     * @return return WebServiceRequest for ClinicalInfo/UpdateProviderCareTeamStatus
     */
    @NonNull
    WebServiceRequest<UpdateProviderCareTeamStatusResponse> updateProviderCareTeamStatus(
            @Nullable PatientContext patientContext, @NonNull String providerID, @NonNull ProviderCareTeamStatus providerCareTeamStatus);

    /**
     * GetProvider care team status response class.
     */
    class UpdateProviderCareTeamStatusResponse {
        /**
         * Gson sets this from "Success" and leaves it false when the key is missing.
         */
        @SerializedName("Success")
        private boolean _success;
    }

    /**
     * Gets the encounter specific providers from the 2018 web service.
     * <p/>
     * For the above, there is TokenTypes.MyChart as acceptable token type, and UrlTypes.Interconnect
     * as acceptable URL type.
     *
     * @param encounterContext     The context for the web call
     * @param encounterCSN         Encounter CSN filter for the web call
     * @param encounterUCI         Encounter UCI filter for the web call
     * @param shouldGetRTLSlist    Boolean flag to return RTLS fields for provider list
     * @return WebServiceRequest for ClinicalInfo/GetEncounterSpecificProviders
     */
    @NonNull
    WebServiceRequest<GetEncounterSpecificProvidersResponse2018> getEncounterSpecificProviders2018(@Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI, boolean shouldGetRTLSlist);

    /**
     * GetEncounterSpecificProviders response class for the 2018 web service.
     */
    class GetEncounterSpecificProvidersResponse2018 {
        /**
         * The 2018 service uses the same "Providers" key as the newer response; only the element
         * type differs.
         */
        @SerializedName("Providers")
        private EncounterSpecificListableProvider2018[] _providers;

        public EncounterSpecificListableProvider2018[] getProviders() {
            return _providers;
        }
    }

    /**
     * Gets the details of the encounter specific provider bio from the 2018 web service.
     * <p/>
     * For the above, there is TokenTypes.MyChart as acceptable token type, and UrlTypes.Interconnect
     * as acceptable URL type.
     *
     * @param encounterContext The context for the web call
     * @param encounterCSN     Encounter CSN filter for the web call
     * @param providerID       Provider ID for filtering the Biography Details.
     * @param encounterUCI     Encounter UCI filter for the web call
     * @return WebServiceRequest for ClinicalInfo/GetEncounterSpecificProviderBioDetails
     */
    @NonNull
    WebServiceRequest<GetEncounterSpecificProviderBioResponse> getEncounterSpecificProviderBio2018(
            @Nullable EncounterContext encounterContext, @NonNull String encounterCSN, @NonNull String encounterUCI,
            @NonNull String providerID);

}
