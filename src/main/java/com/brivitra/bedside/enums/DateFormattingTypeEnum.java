/*
 * Names four date and time formatting modes, each tied to a short code string that fromString
 * matches back to a constant.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.utilities.StringUtils;

public enum DateFormattingTypeEnum
{
    DATE_NORMAL ("d"),
    DATE_RELATIVE ("d_r"),
    TIME_NORMAL ("t"),
    TIME_RELATIVE ("t_r");

    private String _type;

    DateFormattingTypeEnum(String type)
    {
        _type = type;
    }

    /**
     * Compares the input with each code through StringUtils.equalsNullSafe; for example "t_r"
     * yields TIME_RELATIVE, and an unmatched string yields null.
     */
    public static DateFormattingTypeEnum fromString(String str)
    {
        for (DateFormattingTypeEnum dfte : values())
        {
            if (StringUtils.equalsNullSafe(str, dfte._type))
                return dfte;
        }
        return null;
    }
}
