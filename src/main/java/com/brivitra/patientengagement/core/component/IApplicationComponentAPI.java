package com.brivitra.patientengagement.core.component;

/**
 * The application itself as a component, registered under {@link ComponentAPIKey#Application}.
 */
public interface IApplicationComponentAPI extends IComponentBaseAPI, BaseApplicationAPI {
    void extendSession();
    void onLoad();
    /**
     * Whether the web session features (session context, logout URL) are on.
     */
    boolean getFeatureEnabled();
}
