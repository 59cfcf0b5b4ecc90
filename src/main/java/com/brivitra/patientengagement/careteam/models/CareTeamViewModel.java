/*
 * Loads care team members through the web service and publishes them as CareTeamProviderGroups in
 * LiveData, with one holder per encounter or patient context key. A public getter creates the
 * holder on first use and starts a request. On success, the callback builds the groups and posts
 * them into the same holder through the post helpers; failures go only to the optional error
 * listener and leave the holder unchanged. Encounter lists are requested again on every call,
 * while patient lists are requested only when their key is first seen. A successful patient load
 * also stores the other organizations that the service reports.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brivitra.patientengagement.careteam.CareTeamWebServiceProvider;
import com.brivitra.patientengagement.careteam.ICareTeamWebServiceAPI;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.ErrorCallback;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareTeamViewModel extends ViewModel {
    /**
     * Listener interface for error callbacks.
     */
    public interface ProviderLoadErrorListener {
        void onError(WebServiceFailedException e);
    }

    /**
     * Both the getters and the post helpers create these maps lazily; the keys are the context
     * objects passed in, so lookups depend on their equals and hashCode.
     */
    private Map<EncounterContext, MutableLiveData<CareTeamProviderGroups>> encounterProviders;
    private Map<PatientContext, MutableLiveData<CareTeamProviderGroups>> patientProviders;
    /**
     * Null until a patient request succeeds, and replaced on each later success.
     */
    private List<PEOrganizationInfo> organizations;

    ///region Private Helpers
    private void postEncounterProviders(EncounterContext enctrCtx, CareTeamProviderGroups value) {
        if (encounterProviders == null) {
            encounterProviders = new HashMap<>();
        }

        if (!encounterProviders.containsKey(enctrCtx)) {
            encounterProviders.put(enctrCtx, new MutableLiveData<CareTeamProviderGroups>());
        }

        // The map and holder are created again if missing, so a callback always finds a holder.
        // LiveData.setValue must run on the main thread, so web service callbacks must be
        // delivered there.
        encounterProviders.get(enctrCtx).setValue(value);
    }

    private void postPatientProviders(PatientContext patCtx, CareTeamProviderGroups value) {
        if (patientProviders == null) {
            patientProviders = new HashMap<>();
        }

        if (!patientProviders.containsKey(patCtx)) {
            patientProviders.put(patCtx, new MutableLiveData<CareTeamProviderGroups>());
        }

        // Same rule as for encounters: setValue needs the main thread and replaces any earlier
        // value.
        patientProviders.get(patCtx).setValue(value);
    }

    private void requestEncounterProviders(final Context context, final EncounterContext encounterContext, final ProviderLoadErrorListener errorListener) {
        // Without an encounter no request is sent; the error goes to the listener, or nowhere when
        // the listener is null.
        if(encounterContext.getEncounter() == null) {
            if(errorListener != null) {
                errorListener.onError(new WebServiceFailedException(WebServiceExceptionType.RequestParsingError, "IPEEncounter is required."));
            }
            return;
        }

        // An organization that supports TREATMENT_TEAM_2019 uses the newer endpoint; a null
        // organization, or one without that support, uses the 2018 endpoint. Both branches handle
        // the response the same way.
        if(encounterContext.getOrganization()!= null && encounterContext.getOrganization().supportsFeature(SupportedFeature.TREATMENT_TEAM_2019)){
            CareTeamWebServiceProvider.getInstance().getEncounterSpecificProviders(encounterContext, encounterContext.getEncounter().getId(), encounterContext.getEncounter().getFallbackId(), true).setSuccessCallback(new SuccessCallback<ICareTeamWebServiceAPI.GetEncounterSpecificProvidersResponse>() {
                @Override
                public void onSuccess(ICareTeamWebServiceAPI.GetEncounterSpecificProvidersResponse webServiceResponse) {
                    // A null response or a null provider list is reported as WebUnknownError, with
                    // this anonymous callback's class name as the message; the holder keeps its
                    // earlier value.
                    if (webServiceResponse != null && webServiceResponse.getProviders() != null) {
                        CareTeamProviderGroups localProviders = new CareTeamProviderGroups(context, webServiceResponse.getProviders());
                        postEncounterProviders(encounterContext, localProviders);
                    } else if(errorListener!=null){
                        errorListener.onError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, this.getClass().getName()));
                    }
                }
            }).setErrorCallback(new ErrorCallback() {
                @Override
                public void onError(WebServiceFailedException e) {
                    // Service errors are passed on unchanged.
                    if(errorListener!=null){
                        errorListener.onError(e);
                    }
                }
            }).run();
        } else { // 2018-style request.
            // Same handling as the branch above, for the 2018 response type.
            CareTeamWebServiceProvider.getInstance().getEncounterSpecificProviders2018(encounterContext, encounterContext.getEncounter().getId(), encounterContext.getEncounter().getFallbackId(), true).setSuccessCallback(new SuccessCallback<ICareTeamWebServiceAPI.GetEncounterSpecificProvidersResponse2018>() {
                @Override
                public void onSuccess(ICareTeamWebServiceAPI.GetEncounterSpecificProvidersResponse2018 webServiceResponse) {
                    if (webServiceResponse != null && webServiceResponse.getProviders() != null) {
                        CareTeamProviderGroups localProviders = new CareTeamProviderGroups(context, webServiceResponse.getProviders());
                        postEncounterProviders(encounterContext, localProviders);
                    } else if(errorListener!=null){
                        errorListener.onError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, this.getClass().getName()));
                    }
                }
            }).setErrorCallback(new ErrorCallback() {
                @Override
                public void onError(WebServiceFailedException e) {
                    if(errorListener!=null){
                        errorListener.onError(e);
                    }
                }
            }).run();
        }
    }

    private void requestPatientProviders(final Context context, final PatientContext patientContext, final ProviderLoadErrorListener errorListener) {
        // The cast keeps the WebService reference so the success callback can call
        // getOtherOrganizations on it; it expects the provider to return a WebService of this
        // response type.
        final WebService<ICareTeamWebServiceAPI.GetOutpatientProvidersResponse> outpatWs = (WebService<ICareTeamWebServiceAPI.GetOutpatientProvidersResponse>)
                CareTeamWebServiceProvider.getInstance().getOutpatientProviders(patientContext, new String[0], new String[0], true, true);

        outpatWs.setSuccessCallback(new SuccessCallback<ICareTeamWebServiceAPI.GetOutpatientProvidersResponse>() {
            @Override
            public void onSuccess(ICareTeamWebServiceAPI.GetOutpatientProvidersResponse webServiceResponse) {
                if (webServiceResponse != null && webServiceResponse.getProviders() != null) {
                    // Stored before posting because setValue notifies active observers at once,
                    // and those observers may read getOrganizations.
                    setOrganizations(outpatWs.getOtherOrganizations());
                    CareTeamProviderGroups localProviders = new CareTeamProviderGroups(context, webServiceResponse.getProviders());
                    postPatientProviders(patientContext, localProviders);
                } else if(errorListener!=null){
                    errorListener.onError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, this.getClass().getName()));
                }
            }
        }).setErrorCallback(new ErrorCallback() {
            @Override
            public void onError(WebServiceFailedException e) {
                if(errorListener!=null){
                    errorListener.onError(e);
                }
            }
        }).run();
    }
    ///endregion

    /**
     * This method will provide a LiveData object that can be listened to for updates to the EncounterContext providers list.
     * @param context The Context object
     * @param encounterContext The EncounterContext
     * @param errorListener A listener for error calls.
     * @return The required LiveData object
     */
    public LiveData<CareTeamProviderGroups> getEncounterProviders(final Context context, final EncounterContext encounterContext, final ProviderLoadErrorListener errorListener) {
        // The holder is registered before the request starts, so the success callback posts into
        // the same object that is returned below.
        if (encounterProviders == null) {
            encounterProviders = new HashMap<>();
        }

        if (!encounterProviders.containsKey(encounterContext)) {
            encounterProviders.put(encounterContext, new MutableLiveData<CareTeamProviderGroups>());
        }

        // Runs on every call, so each call refreshes the list, and a repeat call with the same key
        // sends another request.
        requestEncounterProviders(context, encounterContext, errorListener);

        return encounterProviders.get(encounterContext);
    }

    /**
     * This method will provide a LiveData object that can be listened to for updates to the PatientContext providers list.
     * @param context The Context object
     * @param patientContext The PatientContext
     * @param errorListener A listener for error calls.
     * @return The required LiveData object
     */
    public LiveData<CareTeamProviderGroups> getPatientProviders(final Context context, final PatientContext patientContext, final ProviderLoadErrorListener errorListener) {
        if (patientProviders == null) {
            patientProviders = new HashMap<>();
        }

        // A request starts only for a new key. Later calls return the same holder without a new
        // request, even if the first request failed, and their error listener is never used.
        if (!patientProviders.containsKey(patientContext)) {
            patientProviders.put(patientContext, new MutableLiveData<CareTeamProviderGroups>());
            requestPatientProviders(context, patientContext, errorListener);
        }

        return patientProviders.get(patientContext);
    }

    /**
     * Null before any patient load succeeds.
     */
    public List<PEOrganizationInfo> getOrganizations() {
        return organizations;
    }

    private void setOrganizations(List<PEOrganizationInfo> organizations) {
        this.organizations = organizations;
    }
}
