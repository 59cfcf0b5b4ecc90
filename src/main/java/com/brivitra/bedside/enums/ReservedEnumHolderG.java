/*
 * Empty final class that cannot be subclassed and declares no members.
 */
package com.brivitra.bedside.enums;

public final class ReservedEnumHolderG {
}
