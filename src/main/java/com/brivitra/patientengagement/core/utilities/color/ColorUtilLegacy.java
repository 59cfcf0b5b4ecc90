package com.brivitra.patientengagement.core.utilities.color;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.brivitra.patientengagement.core.R;

/**
 * Legacy util for colors.
 */
@Deprecated
public class ColorUtilLegacy {

    /**
     * Returns white or black, whichever is the best contrasting color to the given color.
     *
     * @param context The context used to resolve the colors.
     * @param color The color to get a contrasting color to.
     * @return White or Black
     */
    @Deprecated
    public static int getContrastingColor(Context context, int color) {
        // Starts as white and switches to black only when the color counts as light.
        int contrastingColor = context.getResources().getColor(R.color.wp_White, null);
        int black = context.getResources().getColor(R.color.wp_Black, null);

        boolean isLight;
        isLight = isLightBackground(context, color);

        if(isLight){
            contrastingColor = black;
        }

        return contrastingColor;
    }

    /**
     * Takes a given color and sets its saturation and brightness/value to the given ones.
     *  If the given color has no hue and no saturation (white, black or grey), only the brightness/value is set.
     *
     * @param color the given color int
     * @param saturation the saturation
     * @param value the brightness/value
     *
     * @return returns new color int.
     */
    @Deprecated
    public static int adjustSaturationAndValue(int color, float saturation, float value) {
        float[] hsv = new float[3];
        // Color.HSVToColor returns a fully opaque color, so the input alpha is not kept.
        Color.colorToHSV(color, hsv);

        //when the color has hue 0 and saturation 0 (white, black or grey), only the value is changed
        if (hsv[0] == 0 && hsv[1] == 0) {
            hsv[2] = value;
            color = Color.HSVToColor(hsv);
        } else {
            hsv[1] = saturation;
            hsv[2] = value;
            color = Color.HSVToColor(hsv);
        }

        return color;
    }

    /**
     * Check if the color being viewed is closer to a light background or dark background.
     *
     * @param context    Used to get the color int for white.
     * @param colorToUse The color being viewed.
     * @return true if the contrast between white and the opaque color is below 4.5.
     * @see androidx.core.graphics.ColorUtils#calculateContrast(int, int)
     */
    @Deprecated
    public static boolean isLightBackground(Context context, int colorToUse) {
        int foreground = context.getResources().getColor(R.color.wp_White, null);
        // Alpha is forced to 0xFF because calculateContrast needs an opaque background. A
        // translucent color is judged as if it were solid.
        int background = ColorUtils.setAlphaComponent(colorToUse, 0xFF);

        double calculatedContrast = ColorUtils.calculateContrast(foreground, background);

        // White on the color below 4.5:1 means white text is too faint, so the color counts as
        // light.
        return calculatedContrast < 4.5;
    }
}
