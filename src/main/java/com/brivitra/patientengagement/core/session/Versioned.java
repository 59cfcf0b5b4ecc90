/*
 * Declares one method, getVersion, which returns the object's version as an int.
 */
package com.brivitra.patientengagement.core.session;

public interface Versioned
{
    int getVersion();
}
