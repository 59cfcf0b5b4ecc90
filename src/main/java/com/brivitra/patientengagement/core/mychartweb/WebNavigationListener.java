/*
 * Callback interface with a single no-argument method, onNavigationComplete.
 */
package com.brivitra.patientengagement.core.mychartweb;

public interface WebNavigationListener
{
    void onNavigationComplete();
}
