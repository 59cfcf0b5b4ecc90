/*
 * Represents a question whose question or response type failed validation on the server or the
 * client. It can't be answered and shows a dedicated layout. Its error text has one line for each
 * recorded issue, and that text is logged once at construction.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import android.text.TextUtils;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.QuestionValidationIssues;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.EnumSet;

public class InvalidQuestionUIModel extends QuestionnaireQuestionAbstractInstance {
    private EnumSet<QuestionValidationIssues> validationIssues;

    /**
     * validationIssues must be non-null and must be assigned before the log call, because
     * getErrorMessages reads it.
     */
    public InvalidQuestionUIModel(String id, String prompt, int serverQuestionTypeCode, int serverResponseTypeCode, EnumSet<QuestionValidationIssues> validationIssues) {
        Id = id;
        QuestionType = serverQuestionTypeCode;
        ResponseType = serverResponseTypeCode;
        Prompt = prompt;
        this.validationIssues = validationIssues;

        ErrorUtils.logError(InvalidQuestionUIModel.class, "constructor", getErrorMessages());
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public boolean isAnswerable() {
        // Always false, so this question never takes an answer.
        return false;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @KeepForBindingOrReflection
    @Override
    public int getAnswerTemplate() {
        return R.layout.questionnaire_question_invalid;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @KeepForBindingOrReflection
    @Override
    public String getErrorMessages() {
        // Messages follow a fixed order: server question type, server response type, client
        // question type, client response type, each showing the type code; for example, both
        // server issues with codes 7 and 9 give two lines, one with 7 and one with 9.
        ArrayList<String> messages = new ArrayList<>();

        if (validationIssues.contains(QuestionValidationIssues.InvalidQuestionType_Server)) {
            messages.add(StringUtils.formatResourceForUser(R.string.questionnaire_question_invalid_server_questiontype, String.valueOf(QuestionType)));
        }

        if (validationIssues.contains(QuestionValidationIssues.InvalidResponseType_Server)) {
            messages.add(StringUtils.formatResourceForUser(R.string.questionnaire_question_invalid_server_responsetype, String.valueOf(ResponseType)));
        }

        if (validationIssues.contains(QuestionValidationIssues.InvalidQuestionType_Client)) {
            messages.add(StringUtils.formatResourceForUser(R.string.questionnaire_question_invalid_client_questiontype, String.valueOf(QuestionType)));
        }

        if (validationIssues.contains(QuestionValidationIssues.InvalidResponseType_Client)) {
            messages.add(StringUtils.formatResourceForUser(R.string.questionnaire_question_invalid_client_responsetype, String.valueOf(ResponseType)));
        }

        // An empty issue set yields an empty string.
        return TextUtils.join(StringUtils.LineSeparator, messages);
    }
}
