package com.brivitra.patientengagement.core.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IComponentBaseAPI;
import com.brivitra.patientengagement.core.locales.PELocale;

import java.util.Locale;

/**
 * Utility to help with locale related concerns, providing a central implementation to use across the app.
 */
public class LocaleUtil {
    /**
     * All three locale getters fall back to the English primary locale when no Application
     * component is registered.
     */
    public static PELocale getCurrentLocale(){
        IComponentBaseAPI baseAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (baseAPI != null) {
            return baseAPI.getLocale();
        }
        return PELocale.getEnglishPrimary();
    }

    /**
     * Returns the component's fallback locale, not its current one.
     */
    public static PELocale getPreferredLocale(){
        IComponentBaseAPI baseAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (baseAPI != null) {
            return baseAPI.getFallbackLocale();
        }
        return PELocale.getEnglishPrimary();
    }

    /**
     * Uses the component's default locale rather than getLocale().
     */
    public static Locale getJavaLocale(){
        IComponentBaseAPI baseAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.Application, IComponentBaseAPI.class);
        if (baseAPI != null) {
            return baseAPI.getDefaultLocale().toJavaLocale();
        }
        return PELocale.getEnglishPrimary().toJavaLocale();
    }

    /**
     * Determine if the given context the app is running in should display right to left.
     *
     * @param context to determine if text direction is right to left
     * @return return boolean whether right to left direction should be shown based on surrounding context
     */
    public static boolean isRightToLeft(Context context) {
        if(context != null && context.getResources() != null) {
            // The value comes from a boolean resource, so it follows the resource qualifiers of
            // the context's configuration. A null context or null resources gives false.
            return context.getResources().getBoolean(R.bool.wp_is_right_to_left);
        }
        return false;
    }
}
