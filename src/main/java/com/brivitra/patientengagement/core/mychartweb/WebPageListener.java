/*
 * Callback interface that reports one boolean result of a readiness check.
 */
package com.brivitra.patientengagement.core.mychartweb;

public interface WebPageListener
{
    void onReadinessChecked(boolean isReadyToPay);
}
