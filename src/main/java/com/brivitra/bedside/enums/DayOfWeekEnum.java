/*
 * Days of the week with ids from 0 for Sunday to 6 for Saturday, each with a string resource that
 * getStringResource provides through StringResourceProvider.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.types.StringResourceProvider;

@KeepForBindingOrReflection
public enum DayOfWeekEnum
        implements StringResourceProvider
{
    /**
     * Constants are declared alphabetically, so ordinal() and the values() order do not follow the
     * day ids; code that needs week order has to go through getById.
     */
    FRIDAY(5, R.string.friday) {},
    MONDAY(1, R.string.monday) {},
    SATURDAY(6, R.string.saturday) {},
    SUNDAY(0, R.string.sunday) {},
    THURSDAY(4, R.string.thursday) {},
    TUESDAY(2, R.string.tuesday) {},
    WEDNESDAY(3, R.string.wednesday) {};

    private Integer id;
    public Integer displayString;

    DayOfWeekEnum(Integer id, Integer displayString)
    {
        this.id = id;
        this.displayString = displayString;
    }

    public static DayOfWeekEnum getById(int id)
    {
        for (DayOfWeekEnum dowe : values())
        {
            if (dowe.id == id)
                return dowe;
        }
        return null;
    }

    @Override
    public int getStringResource() {
        return this.displayString;
    }
}
