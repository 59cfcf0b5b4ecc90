package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.locales.PELocale;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * This is the contract each component implements. The defaults let a component leave out locale,
 * title, availability and application name overrides.
 */
public interface IComponentBaseAPI extends IComponentAPI {

    String getName();
    Context getAppContext();
    /**
     * The default returns the given context unchanged.
     */
    default Context wrapContext(Context context) {return context;};
    String getAppDisplayName(Context applicationContext);
    void setThemeOverrideSettings(String themeSettingsJson);
    String getThemeOverrideSettings();
    void initialize(Context context);
    UserContext getUserContext();
    PatientContext getPatientContext();
    boolean isThemeOverrideEnabled();
    boolean isInternalBuild();
    void refresh();
    void onUserActivity();
    IPETheme getPETheme();
    default boolean isRestricted() {return false;}
    /**
     * The feature reports disabled unless the component overrides this.
     */
    default boolean isFeatureEnabled(Context context) {return false;}
    ApplicationType getApplicationType();
    void launch(Context context, String activityTitle, boolean ignoreTwoFactorAuthentication, boolean launchWebviewInApp);
    boolean isLoggedIn();
    void logout();
    /**
     * All four locale defaults return the same English locale, so overriding one leaves the others
     * in English.
     */
    default PELocale getDefaultLocale() {return PELocale.getEnglishPrimary();}
    default PELocale getFallbackLocale() {return PELocale.getEnglishPrimary();}
    default PELocale getLocale() {return PELocale.getEnglishPrimary();}
    default PELocale getLocaleOverride() {return PELocale.getEnglishPrimary();}
    /**
     * The default for device name, title, application ID and Android id is the empty string, not null.
     */
    default String getDeviceName() {return "";}
    default String getCustomTitle(Context context, boolean isPatient) {return "";}
    /**
     * A component counts as available unless it overrides this.
     */
    default boolean isAvailable() {return true;}
    /**
     * @param context
     * @return Application name. Returns null by default;
     */
    default String getApplicationName(Context context) {return null;}
    default String getApplicationId() {return "";}
    default String getAndroidId() {return "";}
    default boolean isTestMode() {return false;}

}
