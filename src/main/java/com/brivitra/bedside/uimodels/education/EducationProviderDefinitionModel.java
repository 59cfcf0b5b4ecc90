/*
 * Loads the optional query and result XSL resources for one education provider, one after the
 * other, and signals the end through a PrepareListener. loadXsl starts the chain: a blank QueryXSL
 * skips straight to the result step, otherwise FileManager opens it and the query listener stores
 * the provider before moving on. The result step works the same way and then calls onPrepared. A
 * load error leaves that provider null but still continues the chain, so hasRequiredXsl can report
 * the gap afterwards.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.enums.EducationProviderLookupMethodEnum;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.enums.HttpMethodEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.PrepareListener;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.file.FileInputStreamProvider;
import com.brivitra.bedside.utilities.file.FileManager;

@SuppressWarnings({"WeakerAccess", "unused"})
public class EducationProviderDefinitionModel {
    //region Properties
    public String BaseURL;
    public String AuthorizationKey;
    public HttpMethodEnum HttpMethod;
    public String Max;
    public EducationProviderSearchCategoryEnum SearchCategory;
    public EducationProviderLookupMethodEnum LookupMethod;
    public String QueryXSL;
    public String ResultXSL;
    public String DocURL;
    // Set by the nested listeners; null until loaded, and null again after a failed load.
    private FileInputStreamProvider queryXslProvider;
    private FileInputStreamProvider resultXslProvider;
    //endregion

    //region Processing
    private void loadQueryXsl(final PrepareListener callback) {
        if (StringUtils.isBlank(this.QueryXSL)) {
            // No query XSL is configured, so the chain goes straight to the result step.
            loadResultXsl(callback);
        } else {
            FileManager.openResource(QueryXSL, new OnGetQueryXSLWebServiceListener(callback), null);
        }
    }

    private void loadResultXsl(final PrepareListener callback) {
        if (StringUtils.isBlank(this.ResultXSL)) {
            // Nothing left to load, so the caller is told right away.
            callback.onPrepared();
        } else {
            FileManager.openResource(ResultXSL, new OnGetResultXSLWebServiceListener(callback), null);
        }
    }

    public boolean hasRequiredXsl() {
        // True when each XSL is either unconfigured or already loaded; for example, QueryXSL set
        // with queryXslProvider still null gives false.
        return (StringUtils.isBlank(this.QueryXSL) || this.queryXslProvider != null) && (StringUtils.isBlank(this.ResultXSL) || this.resultXslProvider != null);
    }

    public FileInputStreamProvider getQueryXslProvider() {
        return queryXslProvider;
    }

    public FileInputStreamProvider getResultXslProvider() {
        return resultXslProvider;
    }

    public void loadXsl(PrepareListener callback) {
        loadQueryXsl(callback);
    }
    //endregion

    //region Nested Types
    private final class OnGetQueryXSLWebServiceListener implements DataCallback {
        private final PrepareListener callback;

        private OnGetQueryXSLWebServiceListener(final PrepareListener callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadProgress(long steps, long maxSteps, Object data) {
        }

        @Override
        public void onRequestStarted(Object data) {
        }

        @Override
        public void onDataLoaded(Object data, Object requestData) {
            // The data delivered by FileManager is taken to be a FileInputStreamProvider; the
            // result step always follows the query step.
            queryXslProvider = (FileInputStreamProvider) data;
            loadResultXsl(callback);
        }

        @Override
        public void onError(String message, Object data) {
            // The failure is not passed to the caller; the chain carries on and the missing
            // provider shows up through hasRequiredXsl.
            queryXslProvider = null;
            loadResultXsl(callback);
        }
    }

    private final class OnGetResultXSLWebServiceListener implements DataCallback {
        private final PrepareListener callback;

        private OnGetResultXSLWebServiceListener(PrepareListener callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadProgress(long steps, long maxSteps, Object data) {
        }

        @Override
        public void onRequestStarted(Object data) {
        }

        @Override
        public void onDataLoaded(Object data, Object requestData) {
            resultXslProvider = (FileInputStreamProvider) data;
            // Last step of the chain, so the caller's listener is notified here.
            callback.onPrepared();
        }

        @Override
        public void onError(String message, Object data) {
            resultXslProvider = null;
            callback.onPrepared();
        }
    }
    //endregion
}
