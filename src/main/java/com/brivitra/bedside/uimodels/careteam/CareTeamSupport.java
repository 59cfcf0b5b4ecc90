/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivitra.bedside.uimodels.careteam;

public final class CareTeamSupport {
}
