/*
 * Declares an empty final class with no members.
 */
package com.brivitra.patientengagement.core.model;

public final class ModelConstants {
}
