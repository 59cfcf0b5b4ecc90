/*
 * Thin wrappers over Toast.makeText that only build the toast; callers still have to call show().
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Deprecated name that forwards to makeToastResId, which takes a string resource id.
     */
    @Deprecated
    public static Toast makeToast(Context context, int text, int duration) {
        return makeToastResId(context, text, duration);
    }

    public static Toast makeToastResId(Context context, int text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToastText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
