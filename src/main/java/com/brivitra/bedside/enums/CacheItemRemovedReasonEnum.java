/*
 * Defines three bare constants, Expired, Removed and Underused, carrying no data.
 */
package com.brivitra.bedside.enums;

public enum CacheItemRemovedReasonEnum {
    Expired,
    Removed,
    Underused
}
