/*
 * Learner progress states keyed by a public integer id, from UNREAD at 0 to QUESTION at 4.
 */
package com.brivitra.bedside.enums;

public enum LearnerStatusEnum
{
    DONE(2) {},
    HIDDEN(3) {},
    QUESTION(4) {},
    READ(1) {},
    UNREAD(0) {};

    public Integer id;

    LearnerStatusEnum(Integer id)
    {
        this.id = id;
    }

    /**
     * Ids outside 0 to 4 return null.
     */
    public static LearnerStatusEnum getById(int id)
    {
        for (LearnerStatusEnum lse : values())
        {
            if (lse.id == id)
                return lse;
        }
        return null;
    }
}
