/*
 * A static helper that returns a new platform LineBreakConfig.Builder on each call.
 */
package androidx.compose.ui.text.android;

import android.graphics.text.LineBreakConfig;

public final class C {
    public static LineBreakConfig.Builder a() {
        return new LineBreakConfig.Builder();
    }
}
