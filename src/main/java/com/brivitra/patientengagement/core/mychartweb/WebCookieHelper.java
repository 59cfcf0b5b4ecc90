/*
 * Declares an empty final class that has no members or behavior.
 */
package com.brivitra.patientengagement.core.mychartweb;

public final class WebCookieHelper
{
}
