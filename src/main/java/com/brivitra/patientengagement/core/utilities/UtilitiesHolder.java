/*
 * An empty final class with no members; it cannot be subclassed.
 */
package com.brivitra.patientengagement.core.utilities;

public final class UtilitiesHolder {
}
