/*
 * Declares a final class with no members, so it carries no state or behaviour.
 */
package com.brivitra.bedside.widgets;

public final class EmptyHolderA
{
}
