/*
 * Empty final class; it cannot be subclassed and declares no members.
 */
package com.brivitra.bedside.enums;

public final class ReservedEnumHolderF {
}
