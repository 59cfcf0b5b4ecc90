/*
 * Time precisions whose numeric ids do not follow declaration order, so getId rather than ordinal
 * gives the code.
 */
package com.brivitra.bedside.enums;

public enum TimePrecisionEnum {
	/**
	 * Declared first, so ordinal 0, yet its id is 4.
	 */
	DAYONLY (4) {},
	EXACT (1) {},
	NEARBY (2) {},
	TIMEOFDAY (3) {};

	private Integer id;

	TimePrecisionEnum(Integer id) {
		this.id = id;
	}

	/**
	 * Returns null for any id outside 1 to 4.
	 */
	public static TimePrecisionEnum getById(int id){
		for (TimePrecisionEnum tpe: TimePrecisionEnum.values()){
			if (tpe.id.intValue() == id){
				return tpe;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

}
