/*
 * Models a numeric question whose single answer keeps the typed text, not a parsed number.
 * onValueChanged converts the locale's decimal separator to a dot before storing, and
 * getParsedValue turns that text into a Double for display and range checks. getErrorMessages
 * validates in order: no exponent notation, at most 12 digits, parsable, then the optional
 * MinValue and MaxValue bounds. Precision controls how both the answer and the bounds are
 * formatted.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAnswerUIModel;
import com.brivitra.bedside.utilities.NumericUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

public class NumericQuestionUIModel extends QuestionnaireQuestionAbstractInstance implements ValueListener<String> {
    /**
     * Fields -------------------------------------------------------------------------------------
     */

    @Expose private Double MaxValue;
    /**
     * Either bound may be null, in which case getErrorMessages does not check that side.
     */
    @Expose private Double MinValue;
    /**
     * Number of decimals passed to StringUtils.formatNumber for the answer and for the bounds
     * shown in messages.
     */
    @Expose private Integer Precision;

    /**
     * Private Methods ----------------------------------------------------------------------------
     */

    private Double getParsedValue() {
        if (hasAnswer()) {
            try {
                // The stored text already uses a dot as decimal separator; text that won't parse
                // yields null instead of throwing.
                return Double.parseDouble(Answers.get(0).Text);
            } catch (NumberFormatException ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Public Methods -----------------------------------------------------------------------------
     */

    /**
     * ValueListener<String>
     */
    @Override
    public void onClear() {
        if (!hasAnswer()) {
            return;
        }
        Answers.clear();
        super.notifyAnswerChanged();
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    @KeepForBindingOrReflection
    public int getAnswerTemplate() {
        return R.layout.questionnaire_question_numeric;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public String getErrorMessages() {
        if (hasAnswer()) {
            String value = Answers.get(0).Text;
            // Checked before parsing, because Double.parseDouble accepts forms such as "1E5"; any
            // E or e makes the answer invalid.
            if (StringUtils.containsIgnoreCase(value, "E")) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_error_numeric_scientific_notation);
            }
            // The digit limit is fixed at 12, and the same number fills the plural message.
            if (!NumericUtils.hasAtMostDigits(value, 12)) {
                return StringUtils.formatQuantity(
                        R.plurals.questionnaire_error_numeric_max_digits,
                        12,
                        String.valueOf(12));
            }

            Double selectedValue = getParsedValue();
            // Reached for text that passes the first two checks but still won't parse.
            if (selectedValue == null) {
                return StringUtils.formatResourceForUser(R.string.questionnaire_error_numeric_range_neither);
            }
            boolean hasMin = MinValue != null;
            boolean hasMax = MaxValue != null;
            boolean underMin = hasMin && selectedValue < MinValue;
            boolean overMax = hasMax && selectedValue > MaxValue;
            // With both bounds set, either violation gives the combined message: min 0 and max 10
            // with 12 entered reports the 0 to 10 range. The one-sided messages apply only when
            // just one bound exists, for example min 5 alone with 3 entered.
            if ((hasMin && hasMax) && (underMin || overMax)) {
                String formattedMin = StringUtils.formatNumber(MinValue, Precision);
                String formattedMax = StringUtils.formatNumber(MaxValue, Precision);
                return StringUtils.formatResourceForUser(R.string.questionnaire_error_numeric_range_both, formattedMin, formattedMax);
            } else if (hasMin && underMin) {
                String formattedMin = StringUtils.formatNumber(MinValue, Precision);
                return StringUtils.formatResourceForUser(R.string.questionnaire_error_numeric_range_only_lower, formattedMin);
            } else if (hasMax && overMax) {
                String formattedMax = StringUtils.formatNumber(MaxValue, Precision);
                return StringUtils.formatResourceForUser(R.string.questionnaire_error_numeric_range_only_upper, formattedMax);
            }
        }
        return super.getErrorMessages();
    }

    /**
     * Kept for binding. The UI gets the selected text value from this property.
     */
    @KeepForBindingOrReflection
    public String getNumericText() {
        Double value = getParsedValue();
        // An unanswered or unparsable answer passes null on to formatNumber.
        return StringUtils.formatNumber(value, Precision);
    }

    /**
     * Returns the precision value set for this number.
     */
    @KeepForBindingOrReflection
    public Integer getPrecision() {
        return Precision;
    }

    /**
     * Kept for binding, provides the numeric value of the numeric question for use in display-only mode.
     */
    @Override
    @KeepForBindingOrReflection
    public String getReadOnlyText() {
        // Read-only display shows the same formatted number as the editable view.
        return getNumericText();
    }

    /**
     * ValueListener<String>
     */
    @Override
    public void onValueChanged(String value) {
        // In a locale whose decimal separator is a comma, "3,5" is stored as "3.5", so parsing and
        // comparison always see a dot.
        if (NumericUtils.getDecimalSeparator() != '.') {
            value = value.replace(NumericUtils.getDecimalSeparator(), '.');
        }
        // Compared after conversion, so "3,5" followed by "3.5" counts as no change.
        if (hasAnswer() && StringUtils.equalsNullSafe(value, Answers.get(0).Text)) {
            return;
        }
        Answers.clear();
        Answers.add(new QuestionnaireQuestionAnswerUIModel(value));
        super.notifyAnswerChanged();
    }
}
