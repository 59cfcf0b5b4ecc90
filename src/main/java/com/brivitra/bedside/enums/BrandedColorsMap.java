/*
 * Maps each theme branded color to an optional string color key and to a provider that computes a
 * default color int from a Context. Most providers ask the application-wide theme to resolve the
 * same branded color. STATUS_BAR_TINT_COLOR is the exception: it darkens the bar tint from
 * PEThemeProvider.findTheme() and falls back to black. getMapping finds the entry for a branded
 * color, getColorKey exposes its key, and getDefaultColor runs its provider or returns black when
 * no Context is given.
 */
package com.brivitra.bedside.enums;

import android.content.Context;
import android.graphics.Color;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PEThemeProvider;

public enum BrandedColorsMap {
    /**
     * Each lambda captures its own branded color and runs only when getDefaultColor calls it.
     * BedsideApplication.instance and its theme are therefore read at that moment, not when the
     * enum loads, and both must be non-null then or the call throws.
     */
    UNKNOWN(IPETheme.BrandedColor.UNKNOWN, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.UNKNOWN)),
    /**
     * The seven person colors pair index for index with the keys ProxyIndicator1 through
     * ProxyIndicator7.
     */
    PERSON_COLOR_1(IPETheme.BrandedColor.PERSON_COLOR_1, "ProxyIndicator1", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_COLOR_1)),
    PERSON_COLOR_2(IPETheme.BrandedColor.PERSON_COLOR_2, "ProxyIndicator2", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_COLOR_2)),
    PERSON_COLOR_3(IPETheme.BrandedColor.PERSON_COLOR_3, "ProxyIndicator3", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_COLOR_3)),
    PERSON_COLOR_4(IPETheme.BrandedColor.PERSON_COLOR_4, "ProxyIndicator4", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_COLOR_4)),
    PERSON_COLOR_5(IPETheme.BrandedColor.PERSON_COLOR_5, "ProxyIndicator5", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_COLOR_5)),
    PERSON_COLOR_6(IPETheme.BrandedColor.PERSON_COLOR_6, "ProxyIndicator6", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_COLOR_6)),
    PERSON_COLOR_7(IPETheme.BrandedColor.PERSON_COLOR_7, "ProxyIndicator7", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_COLOR_7)),
    /**
     * The text variants follow the same numbering, using the ProxyTextIndicator keys.
     */
    PERSON_TEXT_COLOR_1(IPETheme.BrandedColor.PERSON_TEXT_COLOR_1, "ProxyTextIndicator1", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_1)),
    PERSON_TEXT_COLOR_2(IPETheme.BrandedColor.PERSON_TEXT_COLOR_2, "ProxyTextIndicator2", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_2)),
    PERSON_TEXT_COLOR_3(IPETheme.BrandedColor.PERSON_TEXT_COLOR_3, "ProxyTextIndicator3", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_3)),
    PERSON_TEXT_COLOR_4(IPETheme.BrandedColor.PERSON_TEXT_COLOR_4, "ProxyTextIndicator4", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_4)),
    PERSON_TEXT_COLOR_5(IPETheme.BrandedColor.PERSON_TEXT_COLOR_5, "ProxyTextIndicator5", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_5)),
    PERSON_TEXT_COLOR_6(IPETheme.BrandedColor.PERSON_TEXT_COLOR_6, "ProxyTextIndicator6", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_6)),
    PERSON_TEXT_COLOR_7(IPETheme.BrandedColor.PERSON_TEXT_COLOR_7, "ProxyTextIndicator7", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.PERSON_TEXT_COLOR_7)),
    BACKGROUND_COLOR(IPETheme.BrandedColor.BACKGROUND_COLOR, "ThemedFadedContainerBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.BACKGROUND_COLOR)),
    /**
     * Some entries, including UNKNOWN, the button text colors and both signup colors, carry a null
     * key, so getColorKey returns null for them.
     */
    BAR_BUTTON_COLOR(IPETheme.BrandedColor.BAR_BUTTON_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.BAR_BUTTON_COLOR)),
    BAR_TEXT_COLOR(IPETheme.BrandedColor.BAR_TEXT_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.BAR_TEXT_COLOR)),
    /**
     * Keys are not unique: "BrandPrimary" is shared by bar tint, tab bar selected item, tint and
     * unread indicator.
     */
    BAR_TINT_COLOR(IPETheme.BrandedColor.BAR_TINT_COLOR, "BrandPrimary", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR)),
    HEADER_BACKGROUND_COLOR(IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR, "BrandMobileBackground", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.HEADER_BACKGROUND_COLOR)),
    LEGACY_HEADER_BACKGROUND_COLOR(IPETheme.BrandedColor.LEGACY_HEADER_BACKGROUND_COLOR, "BrandBackground", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.LEGACY_HEADER_BACKGROUND_COLOR)),
    HEADER_TEXT_COLOR(IPETheme.BrandedColor.HEADER_TEXT_COLOR, "ThemedHeader", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.HEADER_TEXT_COLOR)),
    INCONCLUSIVE_BUTTON_COLOR(IPETheme.BrandedColor.INCONCLUSIVE_BUTTON_COLOR, "ActionButtonInconclusiveBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.INCONCLUSIVE_BUTTON_COLOR)),
    INFORMATIONAL_BACKGROUND_COLOR(IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR, "InformationalWarningBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.INFORMATIONAL_BACKGROUND_COLOR)),
    LINK_COLOR(IPETheme.BrandedColor.LINK_COLOR, "BrandTertiary", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.LINK_COLOR)),
    /**
     * This key is the same as the one for POSITIVE_BUTTON_COLOR.
     */
    LOGIN_BUTTON_COLOR(IPETheme.BrandedColor.LOGIN_BUTTON_COLOR, "ActionButtonPositiveBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.LOGIN_BUTTON_COLOR)),
    LOGIN_BUTTON_TEXT_COLOR(IPETheme.BrandedColor.LOGIN_BUTTON_TEXT_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.LOGIN_BUTTON_TEXT_COLOR)),
    NEGATIVE_BACKGROUND_COLOR(IPETheme.BrandedColor.NEGATIVE_BACKGROUND_COLOR, "NegativeFaint", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BACKGROUND_COLOR)),
    NEGATIVE_BUTTON_COLOR(IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR, "ActionButtonNegativeBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_COLOR)),
    NEGATIVE_BUTTON_TEXT_COLOR(IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.NEGATIVE_BUTTON_TEXT_COLOR)),
    NEGATIVE_TEXT_COLOR(IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR, "NegativeBright", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.NEGATIVE_TEXT_COLOR)),
    NEUTRAL_BUTTON_COLOR(IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR, "ActionButtonDefaultBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_COLOR)),
    NEUTRAL_BUTTON_TEXT_COLOR(IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.NEUTRAL_BUTTON_TEXT_COLOR)),
    POSITIVE_BACKGROUND_COLOR(IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR, "PositiveFaint", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.POSITIVE_BACKGROUND_COLOR)),
    POSITIVE_BUTTON_COLOR(IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR, "ActionButtonPositiveBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR)),
    POSITIVE_BUTTON_TEXT_COLOR(IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.POSITIVE_BUTTON_TEXT_COLOR)),
    POSITIVE_TEXT_COLOR(IPETheme.BrandedColor.POSITIVE_TEXT_COLOR, "PositiveDim", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.POSITIVE_TEXT_COLOR)),
    SIGNUP_BUTTON_COLOR(IPETheme.BrandedColor.SIGNUP_BUTTON_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.SIGNUP_BUTTON_COLOR)),
    SIGNUP_BUTTON_TEXT_COLOR(IPETheme.BrandedColor.SIGNUP_BUTTON_TEXT_COLOR, null, (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.SIGNUP_BUTTON_TEXT_COLOR)),
    /**
     * Unlike the other entries, this provider looks up the theme through
     * PEThemeProvider.findTheme(). It returns black when that lookup gives null, and it resolves
     * BAR_TINT_COLOR rather than its own branded color.
     */
    STATUS_BAR_TINT_COLOR(IPETheme.BrandedColor.STATUS_BAR_TINT_COLOR, null, (context)->{
        IPETheme peTheme = PEThemeProvider.findTheme();
        if(peTheme == null) {
            return Color.BLACK;
        }
        int barTintColor = peTheme.resolveColor(context, IPETheme.BrandedColor.BAR_TINT_COLOR);

        float hsv[] = new float[3];
        // colorToHSV fills hsv with hue in degrees, then saturation and value, each from 0 to 1.
        Color.colorToHSV(barTintColor, hsv);

        // Darken the bar tint color by lowering its HSV value
        hsv[2] = Float.max(hsv[2] - 0.15f, 0.0f);
        // Hue and saturation are kept, so the result is a darker shade of the same color. For
        // example, a bar tint with value 0.9 becomes 0.75, while a value of 0.1 clamps to 0 and
        // yields black whatever the hue.
        return Color.HSVToColor(hsv);
    }),
    TAB_BAR_SELECTED_ITEM_COLOR(IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR, "BrandPrimary", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.TAB_BAR_SELECTED_ITEM_COLOR)),
    TINT_COLOR(IPETheme.BrandedColor.TINT_COLOR, "BrandPrimary", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.TINT_COLOR)),
    UNREAD_INDICATOR_COLOR(IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR, "BrandPrimary", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.UNREAD_INDICATOR_COLOR)),
    UNREAD_INDICATOR_DOT_COLOR(IPETheme.BrandedColor.UNREAD_INDICATOR_DOT_COLOR, "UnviewedIndicatorBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.UNREAD_INDICATOR_DOT_COLOR)),
    WARNING_BACKGROUND_COLOR(IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR, "VerySoftWarningBack", (context)-> BedsideApplication.instance.getPETheme().resolveColor(context, IPETheme.BrandedColor.WARNING_BACKGROUND_COLOR));

    /**
     * getMapping matches on this field; each entry uses a different branded color, so at most one
     * entry can match.
     */
    private final IPETheme.BrandedColor _brandedColor;
    private final String _colorKey;
    /**
     * Every entry passes a lambda here, and getDefaultColor invokes it lazily.
     */
    private final ColorProvider _defaultColorProvider;
    BrandedColorsMap(IPETheme.BrandedColor color, String colorKey, ColorProvider colorProvider) {
        _brandedColor = color;
        _colorKey = colorKey;
        _defaultColorProvider = colorProvider;
    }

    /**
     * Finds the BrandedColors mapped data structure associated with the given BrandedColor enum
     * returns null if not found
     */
    public static BrandedColorsMap getMapping(IPETheme.BrandedColor color) {
        // Scans in declaration order. A null argument, or a branded color that no entry lists,
        // makes every equals call false, so the method returns null.
        for (BrandedColorsMap bcate : BrandedColorsMap.values()) {
            if (bcate._brandedColor.equals(color)) {
                return bcate;
            }
        }
        return null;
    }

    /**
     * Returns the string key paired with this entry, which may be null and may be shared with
     * other entries.
     */
    public String getColorKey() {
        return _colorKey;
    }

    public Integer getDefaultColor(Context context) {
        // With a null Context, the provider is skipped and the result is black. The boxed result
        // is never null in these paths.
        if(_defaultColorProvider != null && context != null) {
            return _defaultColorProvider.getColor(context);
        }
        return Color.BLACK;
    }

    /**
     * Each constant's lambda implements this single method, returning a packed ARGB color int for
     * the given Context.
     */
    private interface ColorProvider {
        int getColor(Context context);
    }
}
