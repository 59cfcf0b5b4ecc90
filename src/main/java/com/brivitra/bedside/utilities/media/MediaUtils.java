/*
 * Declares the final class MediaUtils, which has no fields or methods.
 */
package com.brivitra.bedside.utilities.media;

public final class MediaUtils {
}
