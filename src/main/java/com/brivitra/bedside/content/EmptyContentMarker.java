/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivitra.bedside.content;

public final class EmptyContentMarker {}
