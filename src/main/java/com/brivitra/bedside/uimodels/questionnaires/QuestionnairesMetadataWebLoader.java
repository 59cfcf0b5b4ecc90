/*
 * Fetches the questionnaire list from an authenticated endpoint on a background task and passes
 * the result to the caller's callbacks as a QuestionnairesMetadataUIModel. The loader is the
 * task's own callback, so each failure comes back to onError, which fetches again until the retry
 * limit and only then reports the error. Start and load events are forwarded through the listener
 * group; progress updates are ignored.
 */
package com.brivitra.bedside.uimodels.questionnaires;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

class QuestionnairesMetadataWebLoader implements DataCallback {
    /**
     * Counts failures so far; it is never reset, so the limit applies over the loader's whole
     * life.
     */
    private int retryCount;
    private final int maxRetries = 3;
    private WebServiceListenerGroup listenerGroup;

    public QuestionnairesMetadataWebLoader(DataCallback... callbacks) {
        this.listenerGroup = new WebServiceListenerGroup(callbacks);
    }

    public void fetchQuestionnaireList() {
        WebServiceParamsList serializedData = null;
        // Any fetch after the first failure is flagged as a retry on the request.
        boolean isRetry = (retryCount > 0);
        BaseWebRequest webRequest = new AuthenticatedWebRequest(
                UriTemplateEnum.Questionnaires_GetQuestionnaireList,
                serializedData,
                QuestionnairesMetadataUIModel.class,
                isRetry);
        HttpRequestTask webTask = new HttpRequestTask(null, this);
        AsyncTaskUtils.executeInBackground(webTask, webRequest);
    }

    @Override
    public void onDataLoaded(Object data, Object tag) {
        QuestionnairesMetadataUIModel metadata = (QuestionnairesMetadataUIModel) data;

        if (this.listenerGroup != null) {
            // The tag from the request is not forwarded; callers receive null.
            listenerGroup.onDataLoaded(metadata, null);
        }
    }

    @Override
    public void onRequestStarted(Object tag) {
        if (this.listenerGroup != null) {
            listenerGroup.onRequestStarted(tag);
        }
    }

    @Override
    public void onError(String message, Object tag) {
        retryCount++;

        // Three retries follow the first failure: errors one to three fetch again, and the fourth
        // is reported to the callers with a null tag.
        if (retryCount > maxRetries) {
            if (listenerGroup != null) {
                listenerGroup.onError(message,null);
            }
        }
        else {
            fetchQuestionnaireList();
        }
    }

    @Override
    public void onLoadProgress(long loaded, long max, Object tag) {

    }

}
