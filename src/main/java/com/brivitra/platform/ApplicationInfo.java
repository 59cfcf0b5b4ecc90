package com.brivitra.platform;

/**
 * Describes the running application to the platform code: its name and protocol id, its version,
 * whether library logging is on and whether its screens may rotate, plus its vendor details.
 */
public class ApplicationInfo {
    private final int applicationId;
    private final boolean loggingEnabled;
    private final boolean rotationAllowed;

    public ApplicationInfo(String name, int applicationId, String version, boolean loggingEnabled, boolean rotationAllowed,
                           boolean internalBuild, String vendorName, String vendorToken, String vendorUrl, String vendorIdentifier) {
        this.applicationId = applicationId;
        this.loggingEnabled = loggingEnabled;
        this.rotationAllowed = rotationAllowed;
    }

    /**
     * The protocol integer of the application, as in {@link com.brivitra.communication.ApplicationID}.
     */
    public int getApplicationId() {
        return applicationId;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isRotationAllowed() {
        return rotationAllowed;
    }
}
