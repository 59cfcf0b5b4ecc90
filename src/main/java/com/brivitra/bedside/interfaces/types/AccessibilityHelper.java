package com.brivitra.bedside.interfaces.types;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.content.launchpad.HomeFragment;
import com.brivitra.bedside.content.screens.BedsideIntroScreenFragment;
import com.brivitra.bedside.content.screens.EulaScreenFragment;
import com.brivitra.bedside.utilities.FragmentUtils;

import java.util.List;

/**
 * Default methods let any implementing class share this accessibility logic without a common base
 * class.
 */
public interface AccessibilityHelper
{
    /**
     * Refreshes the accessibility state of the activity's fragments. A popup on top takes the
     * focus exclusively; otherwise a home fragment that is not on top is hidden from accessibility.
     *
     * @param activity The activity to refresh accessibility for.
     */
    default void refreshAccessibility(FragmentActivity activity)
    {
        // Ensure that we have a valid activity
        if (activity == null)
        {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Enumerate at least 1 fragment
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() == 0) {
            // With no fragments there is nothing to hide or focus, so nothing changes.
            return;
        }

        Fragment topFragment = FragmentUtils.getTopFragment(fragments);

        // If the top fragment is a popup, lock it to focus only on the popup.
        if (topFragment instanceof PopupFragment)
        {
            // Push the top fragment to the front
            focusTopFragment(activity);

            // Schedule the popup fragment to regain focus
            PopupFragment popupFragment = (PopupFragment) topFragment;
            // By this point focusTopFragment has already hidden every fragment below the popup.
            popupFragment.scheduleInitialFocus();

            // Returning here keeps the loop below from making fragments under the popup important
            // for accessibility again.
            return;
        }

        for (Fragment fragment : fragments)
        {
            // Skip over fragments without views
            View fragmentView = fragment.getView();
            if (fragmentView == null) {
                continue;
            }

            // If this is a home fragment, only hide it if we aren't currently focusing on it.
            if (fragment instanceof HomeFragment && fragment != topFragment) {
                // Hiding descendants removes the whole home view and its children from
                // accessibility traversal.
                fragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                continue;
            }

            // Speak all of the content in the focused view
            fragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            // Every non-home fragment with a view gets a focus request in list order. A later
            // fragment in the list can take focus from an earlier one.
            fragmentView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }
    }

    /**
     * Gets the accessibility focus on the top-most fragment and prevents access to fragments
     * underneath the top-most fragment.
     *
     * @param activity The activity where fragments should be focused.
     */
    default void focusTopFragment(FragmentActivity activity)
    {
        // Ensure that we have a valid activity
        if (activity == null) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Enumerate at least 1 fragment
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.size() == 0) {
            return;
        }

        // The top fragment stays reachable, and every other fragment with a view is hidden.
        Fragment topFragment = FragmentUtils.getTopFragment(fragments);

        for (Fragment fragment : fragments)
        {
            View fragmentView = fragment.getView();
            if (fragmentView == null) {
                continue;
            }

            if (fragment == topFragment)
            {
                fragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                // The intro and EULA screens are made visible to accessibility but are not given
                // focus explicitly.
                if(!(fragment instanceof BedsideIntroScreenFragment) && !(fragment instanceof EulaScreenFragment)) {
                    fragmentView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                }
            }
            else
            {
                // Hides the whole subtree, so screen readers cannot reach content beneath the top
                // fragment.
                fragmentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }
}
