package com.brivitra.patientengagement.core.component;

import android.content.Context;

/**
 * The part of the application component that reports the application's display name.
 */
public interface BaseApplicationAPI extends IComponentAPI {
    String getAppDisplayName(Context applicationContext);
}
