/*
 * Shows a provider's encounter-specific bio in a RecyclerView, using details passed in or loading
 * them from the care team web service. The factory methods store the encounter context, provider
 * id, name, featured flag and optional details in the arguments. onCreate restores these, prefers
 * details kept in saved instance state, and requires a navigation host found on the parent
 * fragment or context. onViewCreated either shows the known details at once or starts a request
 * whose endpoint depends on whether the organization supports TREATMENT_TEAM_2019. Loaded details
 * are kept in a field, saved with the instance state, pushed to the adapter and used for the
 * title; failures hide the loading view and may show a toast.
 */
package com.brivitra.patientengagement.careteam.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.ICareTeamWebServiceAPI;
import com.brivitra.patientengagement.careteam.CareTeamWebServiceProvider;
import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.careteam.viewadapters.ProviderBioAdapter;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.ErrorCallback;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

public class ProviderBioFragment extends Fragment {

    /**
     * KEY_PROVIDER is also the instance-state key for the details, so loaded details survive
     * recreation without a second request.
     */
    private static final String KEY_ENCOUNTER_CONTEXT = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_ENCOUNTER_CONTEXT";
    private static final String KEY_PROVIDER_ID = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_PROVIDER_ID";
    private static final String KEY_PROVIDER_NAME = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_PROVIDER_NAME";
    private static final String KEY_PROVIDER = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_PROVIDER";
    private static final String KEY_IS_FEATURED = "com.brivitra.patientengagement.careteam.fragments.ProviderBioFragment.KEY_IS_FEATURED";

    private EncounterContext encounterContext;
    private String providerId;
    private String providerName;
    /**
     * Null until details are passed in, restored or loaded; once it is set, onViewCreated shows it
     * instead of calling the service.
     */
    private EncounterSpecificProviderBioDetails providerDetails;
    private boolean isFeatured;

    private ProviderBioAdapter adapter;
    private View loadingView;

    private INavigationAPI host;

    /**
     * Simple factory method to create an instance of the provider bio fragment
     * @param encounterContext The encounter context for the fragment
     * @param providerDetails The provider display details
     * @param isFeatured If the provider is featured
     * @return the created fragment
     */
    public static ProviderBioFragment newInstance(EncounterContext encounterContext, EncounterSpecificProviderBioDetails providerDetails, boolean isFeatured) {
        ProviderBioFragment f = new ProviderBioFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        args.putParcelable(KEY_PROVIDER, providerDetails);
        // The id and name are also stored under their own keys, so both factories leave the same
        // keys for onCreate's presence check.
        args.putString(KEY_PROVIDER_ID, providerDetails.getId());
        args.putString(KEY_PROVIDER_NAME, providerDetails.getName());
        args.putBoolean(KEY_IS_FEATURED, isFeatured);
        f.setArguments(args);
        return f;
    }

    /**
     * Simple factory method to create an instance of the provider bio fragment when we only have the encounter context
     * and provider details(id and name)
     * @param encounterContext The encounter context for the fragment
     * @param providerId The providerId
     * @param providerName The provider name
     * @param isFeatured If the provider is featured
     * @return the created fragment
     */
    public static ProviderBioFragment newInstanceById(EncounterContext encounterContext, String providerId, String providerName, boolean isFeatured) {
        ProviderBioFragment f = new ProviderBioFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
        // KEY_PROVIDER is written as null rather than left out: onCreate reads the arguments only
        // when this key exists, and the null value makes onViewCreated fetch the details.
        args.putParcelable(KEY_PROVIDER, null);
        args.putString(KEY_PROVIDER_ID, providerId);
        args.putString(KEY_PROVIDER_NAME, providerName);
        args.putBoolean(KEY_IS_FEATURED, isFeatured);
        f.setArguments(args);
        return f;
    }

    private INavigationAPI findComponentHost() {
        // The parent fragment is checked first, so it wins when both the parent and the context
        // implement INavigationAPI.
        if (getParentFragment() instanceof INavigationAPI) {
            return (INavigationAPI)getParentFragment();
        } else if (getContext() instanceof INavigationAPI) {
            return (INavigationAPI)getContext();
        } else {
            return null;
        }
    }

    /**
     * Both the passed-in path and the loaded path end here. The adapter is null when there was no
     * encounter context, so the list update is skipped but the loading view and title still
     * update.
     */
    private void onDetailsLoaded(EncounterSpecificProviderBioDetails providerDetails) {
        this.providerDetails = providerDetails;
        if (adapter != null && getContext() != null) {
            adapter.setBioDetails(getContext(), providerDetails, isFeatured);
        }
        if (loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        updateTitle();
    }

    /**
     * If there are provider details, show their name
     * Otherwise, if the name we were originally given is not blank, show that
     */
    private void updateTitle() {
        // Loaded details win over the name given at creation. A blank given name leaves the title
        // unchanged. Without a host, the title is set through getActivity() instead.
        if (host != null && getContext() != null) {
            if (providerDetails != null){
                host.showTitle(providerDetails.getName());
            } else if (!StringUtils.isBlank(providerName)) {
                host.showTitle(providerName);
            }
        } else if(getActivity() != null) {
            if(providerDetails != null) {
                getActivity().setTitle(providerDetails.getName());
            } else if (!StringUtils.isBlank(providerName)) {
                getActivity().setTitle(providerName);
            }
        }
    }

    /**
     * Callers turn an empty response into WebUnknownError so it takes this same path. The toast
     * appears only when there is no host or the host declines to retry; when the host retries,
     * nothing is shown here.
     */
    private void showLoadError(WebServiceFailedException exception) {
        if (loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if (host == null || !host.shouldRetry(exception)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            // Rebinds only position 0, so only the first row is redrawn for the new configuration.
            adapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Details saved by onSaveInstanceState take precedence over the arguments, so a recreated
        // fragment keeps data it loaded itself rather than the null from newInstanceById.
        if (savedInstanceState != null) {
            providerDetails = savedInstanceState.getParcelable(KEY_PROVIDER);
        }

        // All three keys must be present; both factories write them, and a bundle missing any one
        // leaves the argument-backed fields unset.
        if (getArguments() != null &&
                getArguments().containsKey(KEY_ENCOUNTER_CONTEXT) &&
                getArguments().containsKey(KEY_PROVIDER) &&
                getArguments().containsKey(KEY_PROVIDER_ID)) {
            encounterContext = getArguments().getParcelable(KEY_ENCOUNTER_CONTEXT);
            providerId = getArguments().getString(KEY_PROVIDER_ID);
            providerName = getArguments().getString(KEY_PROVIDER_NAME);
            isFeatured = getArguments().getBoolean(KEY_IS_FEATURED);

            if (providerDetails == null) {
                providerDetails = getArguments().getParcelable(KEY_PROVIDER);
            }
        }

        // A fragment with neither a parent nor a context implementing INavigationAPI fails here
        // with IllegalStateException; otherwise host comes from the same lookup.
        if (findComponentHost() == null) {
            throw new IllegalStateException("MyChartNowActivityFragment requires a component host");
        }
        host = findComponentHost();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_careteam_providerbio_fragment, container, false);
        loadingView = view.findViewById(R.id.wp_careteam_providerbio_loadingview);
        // Without an encounter context no adapter is created, and onDetailsLoaded then skips the
        // list update.
        if (encounterContext != null) {
            adapter = new ProviderBioAdapter(encounterContext);
            RecyclerView rv = view.findViewById(R.id.wp_careteam_providerbio_recyclerview);
            rv.setAdapter(adapter);
        }
        // Sets the title from the given name before any details load; onDetailsLoaded sets it
        // again once details exist.
        if (!StringUtils.isBlank(providerName)) {
            updateTitle();
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever details are present, or null if none have loaded yet, for onCreate to
        // restore.
        outState.putParcelable(KEY_PROVIDER, providerDetails);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Known details, whether passed in or restored, skip the network request.
        if (providerDetails != null) {
            onDetailsLoaded(providerDetails);
        } else if (encounterContext != null
            && encounterContext.getEncounter() != null && !StringUtils.isBlank(providerId)) {
            if (loadingView != null) {
                // The loading view stays visible until onDetailsLoaded or showLoadError hides it.
                loadingView.setVisibility(View.VISIBLE);
            }

            // Organizations supporting TREATMENT_TEAM_2019 use getEncounterSpecificProviderBio;
            // any other organization, or a missing one, uses getEncounterSpecificProviderBio2018.
            // Both calls take the encounter id, its fallback id and the provider id.
            if (encounterContext.getOrganization() != null && encounterContext.getOrganization().supportsFeature(SupportedFeature.TREATMENT_TEAM_2019)) {
                CareTeamWebServiceProvider.getInstance()
                        .getEncounterSpecificProviderBio(encounterContext, encounterContext.getEncounter().getId(), encounterContext.getEncounter().getFallbackId(), providerId)
                        .setSuccessCallback(new SuccessCallback<ICareTeamWebServiceAPI.GetEncounterSpecificProviderBioResponse>() {
                            @Override
                            public void onSuccess(ICareTeamWebServiceAPI.GetEncounterSpecificProviderBioResponse providerBio) {
                                // A response without a provider counts as a failure and is
                                // reported as WebUnknownError with this class's name.
                                if (providerBio != null && providerBio.getProvider() != null) {
                                    onDetailsLoaded(providerBio.getProvider());
                                } else {
                                    showLoadError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, getClass().getName()));
                                }
                            }
                        })
                        .setErrorCallback(new ErrorCallback() {
                            @Override
                            public void onError(WebServiceFailedException exception) {
                                showLoadError(exception);
                            }
                        }).run();
            } else {
                CareTeamWebServiceProvider.getInstance()
                        .getEncounterSpecificProviderBio2018(encounterContext, encounterContext.getEncounter().getId(), encounterContext.getEncounter().getFallbackId(), providerId)
                        .setSuccessCallback(new SuccessCallback<ICareTeamWebServiceAPI.GetEncounterSpecificProviderBioResponse>() {
                            @Override
                            public void onSuccess(ICareTeamWebServiceAPI.GetEncounterSpecificProviderBioResponse providerBio) {
                                // Handled the same way as the other endpoint: a provider goes to
                                // onDetailsLoaded, anything else becomes WebUnknownError.
                                if (providerBio != null && providerBio.getProvider() != null) {
                                    onDetailsLoaded(providerBio.getProvider());
                                } else {
                                    showLoadError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, getClass().getName()));
                                }
                            }
                        })
                        .setErrorCallback(new ErrorCallback() {
                            @Override
                            public void onError(WebServiceFailedException exception) {
                                showLoadError(exception);
                            }
                        }).run();
            }
        } else {
            // A missing context, encounter or provider id is reported like a failed request: the
            // loading view is hidden and the toast rule in showLoadError applies.
            showLoadError(new WebServiceFailedException(WebServiceExceptionType.WebUnknownError, getClass().getName()));
        }
    }
}
