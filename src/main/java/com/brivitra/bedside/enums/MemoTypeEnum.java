/*
 * Memo kinds keyed by id: OTHER is 0, PAIN 1 and NPO 2.
 */
package com.brivitra.bedside.enums;

public enum MemoTypeEnum
{
    PAIN(1) {},
    NPO(2) {},
    OTHER(0) {};

    MemoTypeEnum(Integer id) { this.id = id; }
    private Integer id;
    /**
     * Unknown ids give null, not OTHER.
     */
    public static MemoTypeEnum getById(int id)
    {
        for (MemoTypeEnum mte : values())
        {
            if (mte.id == id)
                return mte;
        }
        return null;
    }
    public int getId() { return id; }
}
