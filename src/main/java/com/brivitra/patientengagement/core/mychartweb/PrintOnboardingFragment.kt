/*
 * Supplies the single onboarding page that introduces printing, taking its title, description,
 * confirm text and image from string and drawable resources.
 */
package com.brivitra.patientengagement.core.mychartweb

import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.onboarding.OnboardingPageFragment
import com.brivitra.patientengagement.core.session.UserContext

internal class PrintOnboardingFragment : OnboardingPageFragment() {
    companion object {
        /**
         * canGoBack and isLast go into the arguments bundle through the base class's
         * createArguments.
         */
        fun newInstance(userContext: UserContext?, canGoBack: Boolean, isLast: Boolean) = PrintOnboardingFragment().apply {
            arguments = createArguments(userContext, canGoBack, isLast)
        }
    }

    /**
     * The description string is formatted with the print menu option's label inserted into it.
     */
    override fun getDescription(): String = getString(R.string.wp_print_onboarding_description, getString(R.string.wp_menu_print_option))
    override fun getCompleteTitle(): String = getString(R.string.wp_print_onboarding_confirm_text)
    /**
     * The !! throws if the drawable resource cannot be loaded.
     */
    override fun getImageDrawable(): Drawable = ResourcesCompat.getDrawable(resources, R.drawable.print_onboarding_image_android, null)!!
    override fun getTitle(): String = getString(R.string.wp_print_onboarding_title)
}
