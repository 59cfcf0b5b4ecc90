/*
 * Care team sort orders, each with an integer id and a string resource id; getById restores a
 * constant from its id, and toString turns the resource into display text.
 */
package com.brivitra.bedside.enums;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;

public enum CareTeamOptionsSortingMethodEnum
    {
        TIME(0, R.string.careteam_options_sortByTime) {
        },
        NAME(1, R.string.careteam_options_sortByName) {
        },
        ROLE(2, R.string.careteam_options_sortByRole) {
        };

        public Integer id;
        public Integer displayString;

        CareTeamOptionsSortingMethodEnum(Integer id, Integer displayString)
        {
            this.id = id;
            this.displayString = displayString;
        }

        /**
         * Compares the id field, not the ordinal, and returns null when no id matches.
         */
        public static CareTeamOptionsSortingMethodEnum getById(int id)
        {
            for (CareTeamOptionsSortingMethodEnum ctosme : values())
            {
                if (ctosme.id == id)
                    return ctosme;
            }
            return null;
        }

        public int getId(){
            return this.id;
        }

        /**
         * Reads the label through BedsideApplication.instance on every call, so that instance must
         * be set before a constant is shown as text.
         */
        @Override
        public String toString()
        {
            return BedsideApplication.instance.getResources().getString(displayString);
        }
}
