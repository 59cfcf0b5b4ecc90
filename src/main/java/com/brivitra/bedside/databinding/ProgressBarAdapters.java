/*
 * Tints a ProgressBar's indeterminate drawable with the given colour using SRC_IN, which keeps the
 * drawable's shape; a bar without an indeterminate drawable is left unchanged.
 */
package com.brivitra.bedside.databinding;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

public class ProgressBarAdapters {
    public static void setIndeterminateTint(ProgressBar progressBar, int color) {
        Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
        if(indeterminateDrawable != null) {
            indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
