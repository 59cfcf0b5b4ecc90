/*
 * Declares an empty final class with no fields or methods; it cannot be subclassed.
 */
package com.brivitra.bedside.enums;

public final class EnumPlaceholderA {
}
