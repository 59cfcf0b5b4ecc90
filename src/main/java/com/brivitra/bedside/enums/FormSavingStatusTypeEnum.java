/*
 * Three form saving states as plain constants with no ids, so only names and ordinals identify
 * them.
 */
package com.brivitra.bedside.enums;

public enum FormSavingStatusTypeEnum {
    SUBMITTING_ONLY_SUPPORTED,
    SAVING,
    SUBMITTING
}
