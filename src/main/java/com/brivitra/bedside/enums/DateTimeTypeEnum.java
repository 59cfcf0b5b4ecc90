/*
 * Date, time and instant kinds, each exposing its integer through the public Value field.
 */
package com.brivitra.bedside.enums;

public enum DateTimeTypeEnum
{
    DATE (1)     {},
    TIME (2)   {},
    INSTANT(3) {};

    public Integer Value = null;

    DateTimeTypeEnum(Integer value)
    {
        this.Value = value;
    }
}
