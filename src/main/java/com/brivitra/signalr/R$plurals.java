/*
 * Holds four non-final static int identifiers for quantity strings, all prefixed 0x7f11, rising in
 * name order.
 */
package com.brivitra.signalr;

public final class R$plurals {
  public static int duration_component_hours = 0x7f110006;

  public static int duration_component_minutes = 0x7f110007;

  public static int duration_component_seconds = 0x7f110008;

  public static int mtrl_badge_content_description = 0x7f110011;

  private R$plurals() {
  }
}
