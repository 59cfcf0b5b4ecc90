/*
 * Flowsheet measurement kinds, each pairing an integer id with a drawable resource id; lookup of
 * an unknown id falls back to OTHER.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.R;

public enum FlowsheetTypeEnum
{ BLOOD_PRESSURE (5, R.drawable.flowsheet_blood_pressure),
    PULSE (8, R.drawable.flowsheet_pulse),
    RESPIRATIONS (9, R.drawable.flowsheet_respirations),
    TEMPERATURE (6, R.drawable.flowsheet_temperature),
    DATE (-1, R.drawable.flowsheet_date),
    WEIGHT (14, R.drawable.flowsheet_weight),
    LENGTH (11, R.drawable.flowsheet_length),
    BLOOD_OXYGEN (10, R.drawable.flowsheet_blood_oxygen),
    OTHER (0, R.drawable.flowsheet_other);

    private int id;
    private int resourceID;

    FlowsheetTypeEnum (int id, int resourceID)
    {
        this.id = id;
        this.resourceID = resourceID;
    }

    /**
     * Unknown ids fall back to OTHER rather than null, so getResourceID can be called on the
     * result directly; getById(7) yields OTHER, and getById(-1) yields DATE.
     */
    public static FlowsheetTypeEnum getById (int id)
    {
        for (FlowsheetTypeEnum fte : FlowsheetTypeEnum.values())
        {
            if (fte.id == id)
                return fte;
        }
        return OTHER;
    }

    public int getID() {
        return id;
    }

    public int getResourceID(){
        return resourceID;
    }
}
