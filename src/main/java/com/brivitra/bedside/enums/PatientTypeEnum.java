/*
 * Patient kinds keyed by id: STANDARD is 0 and NEWBORN is 1.
 */
package com.brivitra.bedside.enums;

public enum PatientTypeEnum
{
    STANDARD(0) {},
    NEWBORN(1) {},;

    PatientTypeEnum(Integer id) { this.id = id; }
    private Integer id;
    /**
     * Returns null for any id other than 0 and 1.
     */
    public static PatientTypeEnum getById(int id)
    {
        for (PatientTypeEnum pte : values())
        {
            if (pte.id == id)
                return pte;
        }
        return null;
    }
    public int getId() { return id; }
}
