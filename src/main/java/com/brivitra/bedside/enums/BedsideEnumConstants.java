/*
 * Declares an empty final class that holds no constants or methods.
 */
package com.brivitra.bedside.enums;

public final class BedsideEnumConstants {
}
