/*
 * Medication instance statuses keyed by a public integer id, with UNKNOWN at 0.
 */
package com.brivitra.bedside.enums;

public enum MedInstanceStatusEnum
{
    CANCELLED(3) {},
    COMPLETED(1) {},
    SKIPPED(2) {},
    UNKNOWN(0) {};

    public Integer id;

    MedInstanceStatusEnum(Integer id)
    {
        this.id = id;
    }

    /**
     * An id outside 0 to 3 returns null rather than UNKNOWN.
     */
    public static MedInstanceStatusEnum getById(int id)
    {
        for (MedInstanceStatusEnum mise : values())
        {
            if (mise.id == id)
                return mise;
        }
        return null;
    }
}
