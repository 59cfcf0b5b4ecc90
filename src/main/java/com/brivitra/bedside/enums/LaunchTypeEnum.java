/*
 * Launch kinds with ids 0 to 3 in declaration order, converted by getById and getId.
 */
package com.brivitra.bedside.enums;

public enum LaunchTypeEnum {
    UNKNOWN(0), INTERNAL(1), EXTERNAL(2), EXTERNALTAB(3);

    private Integer _id;

    private LaunchTypeEnum(int value)
    {
        _id = value;
    }

    /**
     * Returns null when no id matches, not UNKNOWN.
     */
    public static LaunchTypeEnum getById(int id)
    {
        for (LaunchTypeEnum lte : LaunchTypeEnum.values())
        {
            if (lte._id == id)
                return lte;
        }
        return null;
    }

    public int getId() {
        return _id;
    }
}
