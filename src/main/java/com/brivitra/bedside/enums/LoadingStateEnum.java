/*
 * Three loading states, DONE, FAILED and LOADING, with no attached values.
 */
package com.brivitra.bedside.enums;

public enum LoadingStateEnum {
    DONE {},
    FAILED {},
    LOADING {}
}
