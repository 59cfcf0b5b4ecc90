package com.brivitra.patientengagement.core.component;

import android.content.Context;

/**
 * The part of the application component that reports the application's build.
 */
public interface BaseApplicationAPI extends IComponentAPI {
    String getVersionString(Context applicationContext);
}
