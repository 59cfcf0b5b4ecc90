package com.brivitra.patientengagement.core.component;

/**
 * The application itself as a component, registered under {@link ComponentAPIKey#Application}.
 */
public interface IApplicationComponentAPI extends IComponentBaseAPI, BaseApplicationAPI {
    void extendSession();
    void onLoad();
    boolean isEnabled();
    default boolean getFeatureEnabled() {return isEnabled();}
}
