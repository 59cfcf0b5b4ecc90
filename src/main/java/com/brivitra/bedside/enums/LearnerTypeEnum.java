/*
 * Learner kinds, each with an integer id and a fixed English title; the title is a string literal,
 * not a string resource.
 */
package com.brivitra.bedside.enums;

public enum LearnerTypeEnum
{
    Caregiver(3, "Caregiver"),
    Family(1, "Family Member"),
    Other(4, "Other"),
    Patient(0, "Patient"),
    SignificantOther(2, "Significant Other");

    public Integer id;
    public String title;

    LearnerTypeEnum(Integer id, String title)
    {
        this.id = id;
        this.title = title;
    }

    /**
     * Matches on id only; for example getById(2) gives SignificantOther, and unknown ids give
     * null.
     */
    public static LearnerTypeEnum getById(int id)
    {
        for (LearnerTypeEnum lte : values())
        {
            if (lte.id == id)
                return lte;
        }
        return null;
    }
}
