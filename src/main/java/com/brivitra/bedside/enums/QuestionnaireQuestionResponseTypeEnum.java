/*
 * Questionnaire response kinds, each holding an integer in the public Value field; the values run
 * 1 to 4, then 6 to 8.
 */
package com.brivitra.bedside.enums;

public enum QuestionnaireQuestionResponseTypeEnum
    {
        FREE_TEXT(1) { },
        DATE(2) { },
        TIME(3) { },
        NUMERIC(4) { },
        CUSTOM_LIST(6) { },
        CATEGORY_LIST(7) { },
        YES_NO(8) { };

        public Integer Value = null;

        QuestionnaireQuestionResponseTypeEnum(Integer Value)
        {
            this.Value = Value;
        }
    }
