/*
 * Fetches a patient's notes from the web service, and for clinical notes also their author
 * providers, then stores the result in NotesCache and passes it to the listener group. send starts
 * a background HTTP request whose callbacks arrive in onError or onDataLoaded. Failed requests are
 * resent until the retry count exceeds three, then the cache entry is dropped and the error
 * reported. When clinical notes are present, a WebServiceGroup loads each author, and
 * onPairsResult attaches them before caching. Listeners receive the params payload as their
 * context.
 */
package com.brivitra.bedside.uimodels.notes;

import android.util.Pair;

import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.PairsListener;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.interfaces.types.ParameterizedAction;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceGroup;
import com.brivitra.bedside.utilities.web.WebServiceGroupChild;

import java.util.ArrayList;

class NotesWebLoader implements AsyncOperation<NotesParams, NotesUIModel>, DataCallback, PairsListener {
    /**
     * Three retries allow up to four sends in all.
     */
    private final int maxRetries = 3;
    private WebServiceListenerGroup listeners;
    private NotesParams params;
    private int retryCount;
    private NotesUIModel result;

    public NotesWebLoader(NotesParams params, DataCallback... listeners) {
        this.params = params;
        this.listeners = new WebServiceListenerGroup(listeners);
    }

    /**
     * Leaves params and listeners null, as for the loader given to CacheRegistry; this is why the
     * callbacks check listeners for null.
     */
    public NotesWebLoader() {
    }

    @Override
    public void send() {
        // Every send after the first is marked as a retry.
        boolean retry = retryCount > 0;
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Notes_GetPatientNotes, null, NotesUIModel.class, retry);

        // The params travel as the task context and come back as the context argument of the
        // callbacks.
        HttpRequestTask task = new HttpRequestTask(this.params, this);

        AsyncTaskUtils.executeInBackground(task, new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback() {
        return this.listeners;
    }

    @Override
    public NotesParams getParams() {
        return this.params;
    }

    // Retries the request until the retry limit is exceeded, then reports the error
    @Override
    public void onError(String message, Object context) {
        NotesParams params = (NotesParams)context;

        // Failures 1 to 3 resend. The fourth makes retryCount 4, which is above maxRetries, so the
        // loader gives up.
        retryCount++;

        if (retryCount > maxRetries) {
            NotesCache.remove(params);

            if (listeners != null) {
                this.listeners.onError(message, params.getValue());
            }
        }
        else {
            this.params = params;

            this.send();
        }
    }

    // Clinical notes need their authors loaded before the result is delivered
    @Override
    public void onDataLoaded(Object result, Object context) {
        NotesUIModel notesUIModel = (NotesUIModel)result;
        NotesParams params = (NotesParams)context;
        WebServiceGroup wsGroup;

        // Only a non-empty clinical list takes the author-loading path; a null model goes straight
        // to the cache and listeners.
        if (notesUIModel != null && notesUIModel.ClinicalNotes != null && notesUIModel.ClinicalNotes.size() > 0) {
            wsGroup = new WebServiceGroup();
            for (ClinicalNoteUIModel clinicalNote : notesUIModel.ClinicalNotes) {

                // Notes with a blank author id get no child request and keep a null author.
                if (!StringUtils.isBlank(clinicalNote.AuthorProviderId)) {
                    WebServiceGroupChild child = new WebServiceGroupChild(clinicalNote.AuthorProviderId, clinicalNote, ProviderUIModel.instance);

                    wsGroup.addChildren(child);
                }
            }

            // Kept in a field because onPairsResult receives only the provider responses, not the
            // model.
            this.result = notesUIModel;

            wsGroup.start(params, this);
        }
        else {
            NotesCache.put(params, notesUIModel);

            if (listeners != null) {
                this.listeners.onDataLoaded(notesUIModel, params.getValue());
            }
        }
    }

    @Override
    public void onResult(NotesUIModel notesUIModel) {
        // Takes the payload from the stored params rather than from a callback context.
        if (listeners != null) {
            this.listeners.onDataLoaded(notesUIModel, params.getValue());
        }
    }

    @Override
    public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> responses, ArrayList<Pair<String, Object>> errorPairs, Object context) {
        NotesParams params = (NotesParams)context;
        ProviderUIModel provider;
        ClinicalNoteUIModel clinicalNote;

        if (responses != null && responses.size() > 0) {
            for (Pair<ParameterizedAction<?>, Object> response:responses) {
                // Each response pairs the provider action with the note given as that child's
                // context; pairs of any other shape are skipped.
                if (response.first instanceof ProviderUIModel && response.second instanceof ClinicalNoteUIModel) {
                    provider = (ProviderUIModel)response.first;
                    clinicalNote = (ClinicalNoteUIModel)response.second;

                    if (clinicalNote != null) {
                        clinicalNote.setAuthor(provider);
                    }
                }
            }
        }

        // errorPairs is not read, so notes whose author lookup failed are cached with no author.
        NotesCache.put(params, this.result);

        if (this.listeners != null) {
            this.listeners.onDataLoaded(this.result, params.getValue());
        }
    }

    @Override
    public void onLoadProgress(long progress, long total, Object context) {

    }

    @Override
    public void onRequestStarted(Object context) {
        if (this.listeners != null) {
            this.listeners.onRequestStarted(context);
        }
    }

    @Override
    public void start() {

    }
}
