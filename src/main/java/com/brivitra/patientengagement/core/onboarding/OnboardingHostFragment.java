/*
 * In onCreate it reads a UserContext from the arguments. It then inflates an OnboardingView and
 * hides the support action bar. In onViewCreated it fills the view's fragment list, initializes
 * the view with itself as state listener and registers the other listeners. A target fragment that
 * implements OnboardingStateListener becomes one of those listeners. Back presses go to the view's
 * tryGoBack. Ending the onboarding sets RESULT_OK with the completion flag and closes this
 * fragment through the navigation host.
 */
package com.brivitra.patientengagement.core.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.IActionCallbackAPI;
import com.brivitra.patientengagement.core.component.INavigationAPI;
import com.brivitra.patientengagement.core.session.UserContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the onboarding pager and reports completion to the activity. The hosting context must
 * implement INavigationAPI, since navigationHost is used unguarded in onCreateView and
 * onOnboardingEnded.
 */
public class OnboardingHostFragment extends Fragment implements OnboardingStateListener, IActionCallbackAPI
{
    protected UserContext userContext;
    protected OnboardingView onboardingView;
    /**
     * Filled in onViewCreated and registered on the view only after initialize has run.
     */
    protected List<OnboardingStateListener> childListeners = new ArrayList<>();
    protected INavigationAPI navigationHost;

    /**
     * Gets child view.
     */
    public OnboardingView getOnboardingView()
    {
        return onboardingView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any other context leaves navigationHost null.
        if (context instanceof INavigationAPI)
        {
            navigationHost = (INavigationAPI) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this key userContext stays null and is handed to the view as null.
        if (getArguments() != null && getArguments().containsKey("ONBOARDING.KEY_USER_CONTEXT"))
        {
            userContext = getArguments().getParcelable("ONBOARDING.KEY_USER_CONTEXT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        onboardingView = (OnboardingView) inflater.inflate(R.layout.wp_core_onboarding_activity, container, false);

        // The support action bar is hidden only when the context is an AppCompatActivity that has
        // one.
        if (getContext() instanceof AppCompatActivity && getContext() != null) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();

            if(appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().hide();
            }
        }
        // Clears the host's loading state once the onboarding view exists.
        navigationHost.setLoading(false);
        return onboardingView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getTargetFragment() != null && getTargetFragment() instanceof OnboardingStateListener)
        {
            childListeners.add((OnboardingStateListener)getTargetFragment());
        }
        // The fragment list is set before initialize, so the view has its pages when it
        // initializes.
        initAdapter(onboardingView);
        onboardingView.initialize(userContext, this, getChildFragmentManager());
        for (OnboardingStateListener listener : childListeners)
        {
            onboardingView.addListener(listener);
        }
    }

    /**
     * Overridable; this base version supplies an empty fragment list.
     */
    protected void initAdapter(OnboardingView onboardingPagerView)
    {
        onboardingPagerView.setAdapterFragmentList(new ArrayList<Fragment>());
    }

    /**
     * Returns the onboarding result to the hosting activity.
     */
    @Override
    public void onOnboardingEnded(boolean actionCompleted)
    {
        Intent intent = new Intent();
        intent.putExtra("ONBOARDING_ACTION_COMPLETE", actionCompleted);
        // The result is RESULT_OK in both cases. The ONBOARDING_ACTION_COMPLETE extra carries
        // whether the action was completed.
        requireActivity().setResult(Activity.RESULT_OK, intent);
        navigationHost.closeFragment(getId());
    }

    @Override
    public boolean handleBack()
    {
        // Returns tryGoBack's result unchanged.
        return onboardingView.tryGoBack();
    }
}
