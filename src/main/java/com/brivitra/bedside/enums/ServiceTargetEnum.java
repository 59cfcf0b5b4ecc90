/*
 * Lists the service targets: admission home, user home, authorization server, TV server, or
 * undefined.
 */
package com.brivitra.bedside.enums;

public enum ServiceTargetEnum {
	ADMISSION_HOME,
	UNDEFINED,
	USER_HOME,
	AUTHORIZATION_SERVER,
	TV_SERVER,
}
