/*
 * Holds the questionnaire list and counts returned by the server, and starts loading them.
 * loadQuestionnaires hands the callbacks to a web loader, which fetches the data, deserializes it
 * into this class and delivers it to them.
 */
package com.brivitra.bedside.uimodels.questionnaires;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class QuestionnairesMetadataUIModel
{
    @Expose
    private ArrayList<QuestionnaireUIModel> Questionnaires;

    @Expose
    private int TotalCount;

    @Expose
    private int FiledCount;

    @Expose
    private int UnfiledCount;

    //region Bindable Properties

    @KeepForBindingOrReflection
    public String getEmptyListText()
    {
        return StringUtils.formatResourceForUser(R.string.questionnaire_empty_list);
    }

    @KeepForBindingOrReflection
    public ArrayList<QuestionnaireUIModel> getQuestionnaires()
    {
        // Always a new list, empty when the server sent none, so the binding layer cannot change
        // the stored list.
        return (Questionnaires != null) ? new ArrayList<>(Questionnaires) : new ArrayList<QuestionnaireUIModel>();
    }

    //endregion

    @KeepForBindingOrReflection
    public boolean hasQuestionnaires()
    {
        // Reads the field directly; a null list and an empty list both count as having none.
        return (Questionnaires != null && !Questionnaires.isEmpty());
    }

    static public void loadQuestionnaires(DataCallback... callback)
    {
        QuestionnairesMetadataWebLoader loader = new QuestionnairesMetadataWebLoader(callback);
        loader.fetchQuestionnaireList();
    }
}
