/*
 * Models a scoring question that carries a score, its range, boundaries, range descriptions and
 * flags for text, numeric and graphic display. None of these values is drawn here.
 * getErrorMessages reports scoring as unsupported whenever any display flag is set, and
 * hasDisplayMode tests the same three flags.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import com.brivitra.bedside.R;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ScoringQuestionUIModel extends QuestionnaireQuestionAbstractInstance {
    /**
     * Fields -------------------------------------------------------------------------------------
     */

    @Expose private Double CriticalBoundary;
    @Expose private String Header;
    @Expose private boolean LowerScoreIsBetter;
    @Expose private Double NormalBoundary;
    @Expose private boolean ShowGraphic;
    @Expose private boolean ShowNumeric;
    @Expose private boolean ShowText;
    @Expose private Double Score;
    @Expose private Double ScoreRangeMax;
    @Expose private Double ScoreRangeMin;
    @Expose private ArrayList<ScoringQuestionRangeDescriptionUIModel> RangeDescriptions;

    /**
     * Public Methods -----------------------------------------------------------------------------
     */

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public int getAnswerTemplate() {
        return R.layout.questionnaire_question_scoring;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public String getErrorMessages() {
        if (!ShowText && !ShowNumeric && !ShowGraphic) {
            // Nothing is meant to be displayed, so there is nothing unsupported to report.
            return null;
        }
        // Any single flag, for example ShowText alone, is enough to produce this message.
        return StringUtils.formatResourceForUser(R.string.questionnaire_error_scoring_not_supported);
    }

    /**
     * True exactly when getErrorMessages returns the not-supported message, since both test the
     * same three flags.
     */
    public boolean hasDisplayMode() {
        return ShowText || ShowNumeric || ShowGraphic;
    }
}
