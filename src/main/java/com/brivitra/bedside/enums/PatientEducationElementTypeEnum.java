/*
 * Three patient education element kinds as plain constants with no ids.
 */
package com.brivitra.bedside.enums;

public enum PatientEducationElementTypeEnum
{
    POINT {},
    TITLE {},
    TOPIC {};

}
