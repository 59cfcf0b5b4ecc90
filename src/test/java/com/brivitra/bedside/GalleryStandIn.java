package com.brivitra.bedside;

import android.widget.Gallery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsSpinner;

/**
 * Robolectric's spinner shadow, after the real selection, tells the listener of it at once with no view, and asks the
 * adapter for the id of the position it is given, even -1 (no selection), which a device never does (AdapterView answers
 * INVALID_ROW_ID for it): the user gallery, bound with no selection while it held one user, threw there, and its chosen
 * user's login button never showed; the schedule's rebind, selecting its old position first, took the selection from
 * the event just created. For galleries this one adds nothing to the real selection, which tells the listener after
 * its layout with the selected view, as on a device. Registered for every test in robolectric.properties.
 */
@Implements(Gallery.class)
public class GalleryStandIn extends ShadowAbsSpinner {

    @Implementation
    @Override
    protected void setSelection(int position) {
    }
}
