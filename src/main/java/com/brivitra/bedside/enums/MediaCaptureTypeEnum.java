/*
 * Audio, image and video capture kinds as plain constants without ids.
 */
package com.brivitra.bedside.enums;

public enum MediaCaptureTypeEnum
{
    AUDIO,
    IMAGE,
    VIDEO
}
