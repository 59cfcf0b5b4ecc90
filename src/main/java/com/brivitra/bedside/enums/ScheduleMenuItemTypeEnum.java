/*
 * Schedule menu item kinds with ids 1 to 8 in declaration order, converted between id and constant
 * by getId and getById.
 */
package com.brivitra.bedside.enums;

public enum ScheduleMenuItemTypeEnum {
	Surgery (1){},
	Task (2) {},
	UserEvent (3) {},
	OutpatientVisit (4) {},
	Class (5) {},
	Appointment (6) {},
	MedAdmin (7) {},
	FamilyEvent (8) {};

	private Integer id;

	ScheduleMenuItemTypeEnum(Integer id) {
		this.id = id;
	}

	/**
	 * Any id outside 1 to 8, such as 0 or 9, yields null, so callers check the result.
	 */
	public static ScheduleMenuItemTypeEnum getById(int id){
		for (ScheduleMenuItemTypeEnum smite : ScheduleMenuItemTypeEnum.values()){
			if (smite.id.intValue() == id){
				return smite;
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

}
