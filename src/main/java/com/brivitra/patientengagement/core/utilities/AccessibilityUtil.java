package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.Optional;

/**
 * Utilities to assist in accessibility
 */
public final class AccessibilityUtil
{
    private AccessibilityUtil() {}

    /**
     * Checks to see if touch exploration (e.g. TalkBack) is enabled
     *
     * @param context A {@link Context} of the caller
     * @return true if touch exploration is enabled, false otherwise
     */
    public static boolean isScreenReaderActive(Context context)
    {
        // A null context, or one with no AccessibilityManager, gives false instead of throwing.
        return Optional.ofNullable(context)
                .map(AccessibilityUtil::getAccessibilityManager)
                .map(AccessibilityManager::isTouchExplorationEnabled)
                .orElse(false);
    }

    /**
     * Gets an {@link AccessibilityManager} instance from the context
     *
     * @param context of the caller
     * @return an {@link AccessibilityManager} instance
     */
    private static AccessibilityManager getAccessibilityManager(Context context) {
        return context.getSystemService(AccessibilityManager.class);
    }

    /**
     * Sets focus for accessibility service.
     * @param view The view to set focus to
     */
    public static void focusForAccessibility(View view)
    {
        // A null view is ignored.
        if(view == null) {
            return;
        }
        // The view is made focusable before the events are sent and stays focusable afterwards.
        // The focused event is sent before the selected event.
        view.setFocusable(true);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }
}
