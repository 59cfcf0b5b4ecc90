/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivitra.bedside.utilities.file;

public final class FilePlaceholder {
}
