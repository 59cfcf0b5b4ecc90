/*
 * Lab result sort orders with public id and string resource fields; toString returns the
 * resource's text.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;

public enum LabSortingMethodEnum
{
    CHRONOLOGICAL(0, R.string.sort_chronological) {
    },
    ALPHABETICAL(1, R.string.sort_alphabetical) {
    };

    public Integer id;
    public Integer displayString;

    LabSortingMethodEnum(Integer id, Integer displayString)
    {
        this.id = id;
        this.displayString = displayString;
    }

    /**
     * Returns null for any id other than 0 and 1.
     */
    public static LabSortingMethodEnum getById(int id)
    {
        for (LabSortingMethodEnum lsme : values())
        {
            if (lsme.id == id)
                return lsme;
        }
        return null;
    }

    public int getId(){
        return this.id;
    }

    /**
     * Reads the text through BedsideApplication.instance each time, so that instance must exist
     * before a constant is rendered.
     */
    @Override
    public String toString()
    {
        return BedsideApplication.instance.getResources().getString(displayString);
    }
}
