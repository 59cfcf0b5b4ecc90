package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.content.res.AppCompatResources;

import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * Provides utilities for UI operations
 */
public class UiUtil {

    private UiUtil() {

    }

    /**
     * Tint Menu Icons of Menu with supplied brand color or set alpha
     * @param context Activity or Fragment context
     * @param menu Menu object containing icons to tint
     * @param theme PETheme containing brand color
     */
    public static void tintMenuIcons(Context context, Menu menu, IPETheme theme){
        if(context == null || menu == null  || theme == null){
            return;
        }

        //Iterate through menu items and tint them
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            int color = theme.resolveColor(context, IPETheme.BrandedColor.BAR_BUTTON_COLOR);

            //Tint Menu Icons
            if (menuItem.getIcon() != null) {
                tintDrawable(menuItem.getIcon(), color);
                if (!menuItem.isEnabled()) {
                    // Disabled icons get alpha 85 of 255, about one third opacity. Enabled icons'
                    // alpha is not changed here.
                    menuItem.getIcon().setAlpha(128 - 43);
                }
            }
        }
    }

    /**
     * Tint Drawable with color
     * @param drawable Drawable to be tinted
     * @param color Color used to tint drawable
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if(drawable == null){
            return;
        }

        PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // mutate() comes first so the filter does not reach other drawables loaded from the same
        // resource, which share state by default.
        drawable.mutate();
        drawable.setColorFilter(filter);
    }

    // Converts dp to px; without a context a density of 2 is assumed
    public static float dpToPx(Context context,float dp){
        if (context != null){
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    context.getResources().getDisplayMetrics());
        } else {
            // Fallback density of 2, e.g. 16dp becomes 32px.
            return dp*2;
        }
    }

    /**
     * Get a bitmap drawable with the given resource id. If the resource id is not found,
     * null will be returned.
     *
     * @param resourceId The resource id for the drawable to load
     *
     * @return The loaded drawable or null
     */
    public static BitmapDrawable loadBitmapDrawable(Context context, int resourceId) {
        Drawable image=null;
        BitmapDrawable drawable = null;
        try {
            image = AppCompatResources.getDrawable(context,resourceId);
            drawable = toBitmapDrawable(context, image);
        } catch (Resources.NotFoundException ex) {
            // Exception can occur if unsupported resources found & asked.
        }
        return drawable;
    }

    /**
     * Convert any Drawable into type of BitmapDrawable;
     *
     * @param context Active application context
     * @param d       Any drawable of any type
     * @return BitmapDrawable
     */
    public static BitmapDrawable toBitmapDrawable(Context context, Drawable d) {
        // A BitmapDrawable is returned as it is, not copied.
        if (d instanceof BitmapDrawable) {
            return (BitmapDrawable) d;
        }
        // d must be non-null with a positive intrinsic width and height. createBitmap throws for
        // zero or negative sizes, which drawables without an intrinsic size report.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Bounds match the bitmap, so the whole drawable is drawn at its intrinsic size.
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return new BitmapDrawable(context.getResources(), b);
    }
}
