package com.brivitra.bedside.uimodels.questionnaires;

import android.util.Log;

import com.brivitra.bedside.enums.DateTimeTypeEnum;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

/**
 * An answer that goes with a question
 */
public class QuestionnaireQuestionAnswerUIModel
{
    // region Constructors & Initializers

    /**
     * Initializes answer with a date, set to the start of its day
     *
     * @param date Date used for initialization
     */
    public QuestionnaireQuestionAnswerUIModel(java.util.Date date)
    {
        // A null date is only logged. Construction continues and null is passed on to startOfDay.
        if (date == null)
        {
            Log.e(TAG, "Invalid Date Answer (null)");
        }

        // Stored at the start of its day, so any time part of the input is dropped.
        Date = DateUtils.startOfDay(date);
    }

    /**
     * Initializes answer with a numeric (int) DateTimeValue. The specific TYPE
     * of DateTimeValue is specified by DateTimeTypeEnum, and the value is
     * checked for consistency.
     *
     * For DATE type, this sets InternalDate and Date
     * For TIME type, this sets SecondsSinceMidnight
     *
     * @param dateTimeValue DateTimeValue used for initialization
     * @param dateTimeType Desired type (DATE or TIME) to initialize with
     */
    public QuestionnaireQuestionAnswerUIModel(int dateTimeValue, DateTimeTypeEnum dateTimeType)
    {
        // A null dateTimeType makes the switch throw.
        switch (dateTimeType)
        {
            case DATE:
                // From DTE value, check value then calc date
                if (dateTimeValue < 10000)
                {
                    // Values under 10000 are logged but still stored; the check does not reject
                    // them.
                    Log.e(TAG, "Invalid Date Answer (DTE less than 10000)");
                }
                InternalDate = dateTimeValue;
                // DATE fills both InternalDate and Date, and toString prefers InternalDate.
                Date = DateUtils.dateFromDaysSinceBase(InternalDate);
                break;
            case TIME:
                // From seconds value, check value
                if (dateTimeValue < 0)
                {
                    Log.e(TAG, "Invalid Time Answer (negative)");
                }
                // Negative seconds are logged but stored as is.
                SecondsSinceMidnight = dateTimeValue;
                break;
            default:
                // An unknown type leaves every field null, so hasValue is false.
                Log.e(TAG, "Invalid DateTime Type");
                break;
        }
    }

    /**
     * Initializes answer with a QuestionnaireQuestionChoiceUIModel
     * and results in property Choice
     *
     * @param choiceAnswer QuestionnaireQuestionChoiceUIModel object used for initialization
     */
    public QuestionnaireQuestionAnswerUIModel(QuestionnaireQuestionChoiceUIModel choiceAnswer)
    {
        // Null or empty text is treated like a null choice.
        if (choiceAnswer == null || choiceAnswer.getText() == null || choiceAnswer.getText().equals(""))
        {
            Log.e(TAG, "Invalid Choice (null)");
            Choice = null;
        }
        else
        {
            // A new choice built from the passed one is stored, not the passed instance itself.
            Choice = new QuestionnaireQuestionChoiceUIModel(choiceAnswer);
        }
    }

    /**
     * Initializes answer with a string and results in property Text.
     * The string should NOT be null or empty.
     *
     * @param textAnswer String used for initialization
     */
    public QuestionnaireQuestionAnswerUIModel(String textAnswer)
    {
        if (StringUtils.isBlank(textAnswer))
        {
            Log.e(TAG, "Invalid Text Answer (null or empty)");
        }

        // String.valueOf turns a null answer into the text "null", which then counts as a value.
        Text = String.valueOf(textAnswer);
    }

    /**
     * Default constructor
     * Results in an empty Text, that is a blank editable field
     */
    public QuestionnaireQuestionAnswerUIModel()
    {
        // Empty Text marks a blank editable field, and hasValue is false for it.
        Text = "";
    }

    // endregion Constructors & Initializers

    // region Public Methods

    /**
     * Allow initialization to be examined to determined if an answer has been provided
     *
     * @return True when any initialized property is non-null and non-empty
     */
    public boolean hasValue()
    {
        boolean hasChoiceAnswer = ((Choice != null) && !StringUtils.isBlank(Choice.getText()));

        // Any one set field counts as a value, but blank Text or a blank choice text does not.
        return Date != null || InternalDate != null || SecondsSinceMidnight != null || !StringUtils.isBlank(Text) || hasChoiceAnswer;
    }

    /**
     * Display the value of an answer.
     *
     * @return the string representation of the date, time, choice or text answer
     */
    @Override
    public String toString()
    {
        // When several fields are set, the order decides: InternalDate, then Date, time, choice,
        // and text.
        if (InternalDate != null)
        {
            java.util.Date date = DateUtils.dateFromDaysSinceBase(InternalDate);
            return DateUtil.formatDate(date, DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
        }
        else if (Date != null)
        {
            return DateUtil.formatDate(Date, DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
        }
        else if (SecondsSinceMidnight != null)
        {
            // Example: 45000 seconds gives hour 12 and minute 30. The modulo keeps hours in 0 to
            // 23 even past one day.
            return DateUtils.formatTimeOfDay(
                    SecondsSinceMidnight / 3600 % 24,
                    SecondsSinceMidnight / 60 % 60);
        }
        else if (Choice != null)
        {
            return Choice.getText();
        }
        else if (Text != null)
        {
            return Text;
        }

        // Reached only when every field is null. The default constructor's empty Text returns an
        // empty string above.
        return null;
    }

    // endregion Public Methods

    // region Properties

    public java.util.Date Date = null;

    public Integer InternalDate = null;

    public Integer SecondsSinceMidnight = null;

    public String Text = null;

    public QuestionnaireQuestionChoiceUIModel Choice = null;

    // endregion Properties

    // region Private Fields and Methods

    /**
     * Class name log tag
     */
    private static final String TAG = QuestionnaireQuestionAnswerUIModel.class.getSimpleName();

    // endregion Private Fields and Methods
}
