/*
 * Question validation problems as plain constants, named with _Server, _Client or question group
 * suffixes.
 */
package com.brivitra.bedside.enums;

public enum QuestionValidationIssues
{
    InvalidQuestionType_Server,

    InvalidResponseType_Server,

    InvalidQuestionType_Client,

    InvalidResponseType_Client,

    InvalidQuestionGroup_GroupInGroup
}
