/*
 * Declares an empty final utility class with no members.
 */
package com.brivitra.bedside.utilities;

public final class ReservedUtils {
}
