/*
 * Three timer priority levels: high, normal and low.
 */
package com.brivitra.bedside.enums;

public enum TimerPriorityEnum {
	High,
	Normal,
	Low
}
