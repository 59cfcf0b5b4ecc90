/*
 * Single hook that hands a component an Android context to set itself up with.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

public interface IInitializationAPI extends IComponentAPI {
    void setupContext(Context context);
}
