package com.brivitra.bedside;

import android.content.RestrictionsManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** What a real device has and Robolectric leaves out, set up before the app starts. */
final class Host {

    private Host() {
    }

    static void prepare() {
        // a device with no device-management policy answers an empty bundle, not null
        RestrictionsManager restrictions = RuntimeEnvironment.getApplication().getSystemService(RestrictionsManager.class);
        shadowOf(restrictions).setApplicationRestrictions(new Bundle());
    }
}
