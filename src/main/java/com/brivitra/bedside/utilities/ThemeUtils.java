/*
 * Supplies patient icon drawables and two parallel seven-entry color palettes. Each palette is
 * built lazily on first use from color resources via ColorUtils.getColorValue, then cached in a
 * static list for index lookups.
 */
package com.brivitra.bedside.utilities;

import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.enums.PatientTypeEnum;

import java.util.ArrayList;

public class ThemeUtils {

    private static ArrayList<Integer> proxyColors;
    private static ArrayList<Integer> darkerProxyColors;

    /**
     * Newborn patients get the newborn icon; any other type, including a null type, falls back to
     * the generic icon, while a null patient throws.
     */
    public static int getPatientIconResource(LinkedPatient patient) {
        if (patient.getPatientType() == PatientTypeEnum.NEWBORN) {
            return R.drawable.patient_newborn_generic;
        } else {
            return R.drawable.patient_generic;
        }
    }

    /**
     * Fills both palettes if they are still empty, though only the standard one is read; the
     * result is the seventh entry, proxyColor7.
     */
    public static int getLastProxyColor() {
        // Create the list of colors
        if (proxyColors == null) {
            proxyColors = createProxyColors();
        }

        if (darkerProxyColors == null) {
            darkerProxyColors = createDarkerProxyColors();
        }
        return proxyColors.get(proxyColors.size() - 1);
    }

    public static int getProxyColor(int idx) {
        // Create the list of colors
        if (proxyColors == null) {
            proxyColors = createProxyColors();
        }

        // Indexes wrap around the seven colors, so idx 9 gives 9 % 7 = 2, the third color; a
        // negative idx leaves a negative remainder and the get throws.
        return proxyColors.get(idx % proxyColors.size());
    }

    public static int getDarkerProxyColor(int idx) {
        // Create the list of colors
        if (darkerProxyColors == null) {
            darkerProxyColors = createDarkerProxyColors();
        }

        // Wraps the index the same way as getProxyColor, so the darker palette lines up entry for
        // entry with the standard one.
        return darkerProxyColors.get(idx % darkerProxyColors.size());
    }

    /**
     * The order of the adds fixes which index maps to which color, and the darker list must keep
     * the same order.
     */
    private static ArrayList<Integer> createProxyColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ColorUtils.getColorValue(R.color.proxyColor1));
        colors.add(ColorUtils.getColorValue(R.color.proxyColor2));
        colors.add(ColorUtils.getColorValue(R.color.proxyColor3));
        colors.add(ColorUtils.getColorValue(R.color.proxyColor4));
        colors.add(ColorUtils.getColorValue(R.color.proxyColor5));
        colors.add(ColorUtils.getColorValue(R.color.proxyColor6));
        colors.add(ColorUtils.getColorValue(R.color.proxyColor7));

        return colors;
    }

    private static ArrayList<Integer> createDarkerProxyColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ColorUtils.getColorValue(R.color.darkerProxyColor1));
        colors.add(ColorUtils.getColorValue(R.color.darkerProxyColor2));
        colors.add(ColorUtils.getColorValue(R.color.darkerProxyColor3));
        colors.add(ColorUtils.getColorValue(R.color.darkerProxyColor4));
        colors.add(ColorUtils.getColorValue(R.color.darkerProxyColor5));
        colors.add(ColorUtils.getColorValue(R.color.darkerProxyColor6));
        colors.add(ColorUtils.getColorValue(R.color.darkerProxyColor7));

        return colors;
    }
}
