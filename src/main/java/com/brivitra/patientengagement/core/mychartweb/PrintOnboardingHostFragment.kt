/*
 * Hosts a one-page print onboarding flow. Its adapter holds one PrintOnboardingFragment that
 * cannot go back and is marked last. Each end of the flow records completion through PrintUtil.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.os.Bundle
import com.brivitra.patientengagement.core.onboarding.OnboardingHostFragment
import com.brivitra.patientengagement.core.onboarding.OnboardingView
import com.brivitra.patientengagement.core.session.UserContext
import com.brivitra.patientengagement.core.utilities.PrintUtil

internal class PrintOnboardingHostFragment : OnboardingHostFragment(){

    companion object {
        fun newInstance(userContext: UserContext) = PrintOnboardingHostFragment().apply {
            arguments = Bundle().apply {
                // The user context travels in the fragment arguments under this fixed key string.
                putParcelable("ONBOARDING.KEY_USER_CONTEXT", userContext)
            }
        }
    }

    /**
     * Never blocks; a failed base check only ends the onboarding.
     */
    override fun handleBack(): Boolean {
        if (!super.handleBack()) {
            onboardingView.endOnboarding(false)
        }
        return true
    }

    override fun initAdapter(onboardingView: OnboardingView) {
        // The page's canGoBack is false and isLast is true, since it is the only page in the list.
        onboardingView.setAdapterFragmentList(
            listOf(
                PrintOnboardingFragment.newInstance(this.userContext, false, true)
            )
        )
    }

    /**
     * onboardingActionCompleted is passed to the base but not checked here, so completion is
     * recorded whether or not the user confirmed.
     */
    override fun onOnboardingEnded(onboardingActionCompleted: Boolean) {
        super.onOnboardingEnded(onboardingActionCompleted)
        // Runs after the base handling each time the onboarding ends.
        PrintUtil.markOnboardingComplete()
    }
}
