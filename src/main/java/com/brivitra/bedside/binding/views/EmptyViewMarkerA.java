/*
 * Empty final class with no members, state or behaviour.
 */
package com.brivitra.bedside.binding.views;

public final class EmptyViewMarkerA {
}
