/*
 * Link states with integer codes, parsed from either an int or a string.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.utilities.StringUtils;

public enum LinkStatusEnum
{
    ACTIVE(2) {},
    PENDING(3) {},
    REQUIRESACTIVATION(1) {},
    UNKNOWN(0) {};

    private int _status;
    LinkStatusEnum(int status)
    {
        _status = status;
    }

    /**
     * Converts the int to a string and reuses fromString; for example fromInt(2) gives ACTIVE and
     * fromInt(7) gives UNKNOWN.
     */
    public static LinkStatusEnum fromInt(int status)
    {
        return LinkStatusEnum.fromString(String.valueOf(status));
    }

    /**
     * Codes are matched as hard-coded strings, not read from _status, so changing a constructor
     * value does not change parsing; blank or unmatched input gives UNKNOWN.
     */
    public static LinkStatusEnum fromString(String status)
    {
        if (StringUtils.isBlank(status))
            return LinkStatusEnum.UNKNOWN;

        if (status.equals("1"))
            return LinkStatusEnum.REQUIRESACTIVATION;
        if (status.equals("2"))
            return LinkStatusEnum.ACTIVE;
        if (status.equals("3"))
            return LinkStatusEnum.PENDING;
        return LinkStatusEnum.UNKNOWN;
    }

    public int toInt()
    {
        return _status;
    }
}
