/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.brivitra.bedside.uimodels.education;

public final class EducationMarkerA
{
}
