/*
 * Care team membership states keyed by integer id: PAST is 0, CURRENT 1 and FUTURE 2.
 */
package com.brivitra.bedside.enums;

public enum CareTeamMembershipStatusEnum
    {
        CURRENT(1) {
        },
        FUTURE(2) {
        },
        PAST(0) {};

    CareTeamMembershipStatusEnum(Integer id) { this.id = id; }
    private Integer id;
        /**
         * Unboxes each Integer id to compare it with the argument, and returns null when no
         * constant matches.
         */
        public static CareTeamMembershipStatusEnum getById(int id)
        {
            for (CareTeamMembershipStatusEnum ctmse : values())
            {
                if (ctmse.id == id)
                    return ctmse;
            }
            return null;
        }
    }
