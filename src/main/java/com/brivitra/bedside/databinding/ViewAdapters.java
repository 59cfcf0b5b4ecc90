/*
 * Tints a view's current background: the drawable is wrapped, mutated so the tint stays off other
 * views sharing its state, tinted, set back and redrawn; views without a background are untouched.
 */
package com.brivitra.bedside.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

public class ViewAdapters {
    public static void setBackgroundTint(View view, int color){
        Drawable background = view.getBackground();

        if(background != null) {
            Drawable tintedBackground = DrawableCompat.wrap(background);
            DrawableCompat.setTint(tintedBackground.mutate(), color);

            view.setBackground(tintedBackground);
            view.invalidate();
        }
    }
}
