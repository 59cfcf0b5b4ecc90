/*
 * Names questionnaire question kinds, each paired with a fixed numeric code held in its public
 * Value field.
 */
package com.brivitra.bedside.enums;

public enum QuestionnaireQuestionTypeEnum {
	FORM (2) {},
	PATIENT_ENTERED (100) {},
	PATIENT_ENTERED_GROUP (101) {},
	SCORING (105) {};

	public Integer Value;

	QuestionnaireQuestionTypeEnum(Integer value){
		Value = value;
	}

}
