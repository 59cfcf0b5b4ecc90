/*
 * Kinds of schedule event, including hospital events that are added, changed, deleted or not
 * added.
 */
package com.brivitra.bedside.enums;

public enum ScheduleEventTypeEnum {
	AddedHospitalEvent,
	Appointment,
	ChangedHospitalEvent,
	Class,
	DeletedHospitalEvent,
	FamilyEvent,
	MedAdmin,
	Medication,
	OutpatientVisit,
	Surgery,
	Task,
	UnaddedHospitalEvent,
	UserEvent,
}
