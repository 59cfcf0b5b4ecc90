/*
 * Levels of learner understanding, each with an integer id from 1 to 5 and a fixed English title
 * string.
 */
package com.brivitra.bedside.enums;

public enum LearnerUnderstandingEnum
{
    DemonstratedUnderstanding(2, "Demonstrated Understanding"),
    NeedsReinforcement(3, "Needs Reinforcement"),
    NoEvidenceOfLearning(4, "No Evidence of Learning"),
    RefusedTeaching(5, "Refused Teaching"),
    VerbalizesUnderstanding(1, "Verbalizes Understanding");

    public Integer id;
    public String title;

    LearnerUnderstandingEnum(Integer id, String title)
    {
        this.id = id;
        this.title = title;
    }

    /**
     * Looks up by id alone, so getById(1) returns VerbalizesUnderstanding, while 0 or anything
     * above 5 returns null.
     */
    public static LearnerUnderstandingEnum getById(int id)
    {
        for (LearnerUnderstandingEnum lue : values())
        {
            if (lue.id == id)
                return lue;
        }
        return null;
    }
}
