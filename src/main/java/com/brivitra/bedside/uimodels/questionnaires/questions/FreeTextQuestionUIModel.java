/*
 * Models a free-text question holding at most one text answer. The bound input reports edits
 * through onValueChanged and clearing through onClear, and each real change notifies the base
 * class. getErrorMessages checks the stored text for length first, then for text that changes
 * under recodeWindows1252ToUtf8.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.ValueListener;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAbstractInstance;
import com.brivitra.bedside.uimodels.questionnaires.QuestionnaireQuestionAnswerUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class FreeTextQuestionUIModel extends QuestionnaireQuestionAbstractInstance implements ValueListener<String> {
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
        return R.layout.questionnaire_question_free_text;
    }

    /**
     * QuestionnaireQuestionAbstractInstance
     */
    @Override
    public String getErrorMessages() {
        if (hasAnswer()) {
            String value = getText();

            // More than 254 characters is an error; for a 300-character answer the plural message
            // is formatted with 300.
            final int limit = 254;
            int charCount = value.length();
            if (charCount > limit) {
                return StringUtils.formatQuantity(R.plurals.questionnaire_error_text_length, charCount, String.valueOf(charCount));
            }

            String bytesAsWindows1252 = value;
            String bytesAsUtf8 = StringUtils.recodeWindows1252ToUtf8(bytesAsWindows1252);
            // If recoding changes the text, only the first differing segment found is shown in the
            // message.
            if (!StringUtils.equalsNullSafe(bytesAsWindows1252, bytesAsUtf8)) {
                ArrayList<String> diffSegments = StringUtils.StringMetrics.computeDiffSegments(bytesAsWindows1252, bytesAsUtf8);
                return StringUtils.formatResourceForUser(R.string.questionnaire_error_text_invalid_character, diffSegments.get(0));
            }
        }
        return super.getErrorMessages();
    }

    /**
     * Kept for binding. The UI gets the selected text value from this property.
     */
    @KeepForBindingOrReflection
    public String getText() {
        // An empty string rather than null when unanswered, so binding and the equality check in
        // onValueChanged always get a value.
        if (hasAnswer()) {
            return Answers.get(0).Text;
        }
        return "";
    }

    /**
     * ValueListener<String>
     */
    @Override
    public void onValueChanged(String value) {
        // Unchanged text returns early, so repeated edit events don't re-notify.
        if (StringUtils.equalsNullSafe(getText(), value)) {
            return;
        }
        Answers.clear();
        Answers.add(new QuestionnaireQuestionAnswerUIModel(value));
        super.notifyAnswerChanged();
    }
}
