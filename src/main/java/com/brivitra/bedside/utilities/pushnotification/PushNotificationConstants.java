/*
 * Declares the final class PushNotificationConstants, which has no fields or methods.
 */
package com.brivitra.bedside.utilities.pushnotification;

public final class PushNotificationConstants {
}
