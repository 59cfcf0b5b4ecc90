/*
 * Declares an empty public interface with no methods.
 */
package com.brivitra.bedside.utilities.signalr;

public interface OnBedNotificationListener {
}
