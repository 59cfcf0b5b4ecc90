/*
 * Three levels of required authentication: none, partial or full.
 */
package com.brivitra.bedside.enums;

public enum RequiredAuthEnum {
	None,
	Partial,
	Full,
}
