/*
 * Kinds of relative date: an explicit date, a weekday, or today, yesterday or tomorrow.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

@KeepForBindingOrReflection
public enum RelativeDateTypeEnum {
	DATE,
	DAYOFWEEK,
	TODAY,
	YESTERDAY,
	TOMORROW
}
