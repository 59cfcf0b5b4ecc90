/*
 * Lock states keyed by integer id, with REQUIRES_PROMPT at 0 and the others at 1 to 3.
 */
package com.brivitra.bedside.enums;

public enum LockStatusEnum
{
    ACTIVATED(1) {},
    DEACTIVATED(2) {},
    REQUIRES_RESET(3) {},
    REQUIRES_PROMPT(0) {};

    LockStatusEnum(Integer id) { this.id = id; }
    private Integer id;
    /**
     * Returns null for any id outside 0 to 3.
     */
    public static LockStatusEnum getById(int id)
    {
        for (LockStatusEnum lse : values())
        {
            if (lse.id == id)
                return lse;
        }
        return null;
    }
    public int getId() { return id; }
}
