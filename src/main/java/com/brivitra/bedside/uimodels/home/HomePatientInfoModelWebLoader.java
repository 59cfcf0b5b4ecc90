/*
 * Loads home patient info from the web for one params value and feeds the result back into
 * HomePatientInfoCache and to the waiting callback. It is both the cache's async operation and the
 * DataCallback for its own HttpRequestTask, so request success and failure come back into
 * onDataLoaded and onError. A failed request is resent up to three times before the cache entry is
 * invalidated and the error is reported.
 */
package com.brivitra.bedside.uimodels.home;

import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;

class HomePatientInfoModelWebLoader implements AsyncOperation<HomePatientInfoParams, HomePatientInfoModel>, DataCallback {

    /**
     * Failures seen so far; any value above zero marks later requests as retries.
     */
    private int                     retryCount;
    private HomePatientInfoParams params;
    private DataCallback listener;

    /**
     * Template instance for the cache registry, with no params and no listener.
     */
    public HomePatientInfoModelWebLoader() {
    }

    public HomePatientInfoModelWebLoader(HomePatientInfoParams params, DataCallback listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override
    public HomePatientInfoParams getParams() {
        return params;
    }

    @Override
    public void start() {
        send();
    }

    @Override
    public void send() {
        //Build request
        boolean retry = retryCount > 0;
        // Asks for the response to be parsed as HomePatientInfoModel, with the retry flag set
        // after the first failure.
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Main_GetWallpaperData, null, HomePatientInfoModel.class, retry);
        request.setLinkedContext(params.getValue());

        //Execute in background
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(params, this), new BaseWebRequest[]{request});
    }

    @Override
    public DataCallback getCallback() {
        return listener;
    }

    /**
     * Hands a result straight to the listener; unlike onDataLoaded, it neither initializes nor
     * stores the result.
     */
    @Override
    public void onResult(HomePatientInfoModel result) {
        //Return result to subscribers
        if (listener != null) {
            listener.onDataLoaded(result, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object result, Object value) {
        //Cache result
        HomePatientInfoModel model = (HomePatientInfoModel) result;
        HomePatientInfoParams loadedParams = (HomePatientInfoParams) value;
        if (model != null) {
            model.initialize(loadedParams.getValue());
            HomePatientInfoCache.store(loadedParams, model, this);
        }

        if (listener != null) {
            listener.onDataLoaded(result, loadedParams.getValue());
        }
    }

    @Override
    public void onError(String errorMessage, Object value) {
        HomePatientInfoParams loadedParams = (HomePatientInfoParams) value;
        // Trace: failures 1 to 3 leave retryCount at 1 to 3 and resend the request; the fourth
        // failure makes it 4, so four attempts are made in all before the error is reported.
        retryCount++;

        //Report error to subscribers once the retries are used up
        if (retryCount > 3) {
            HomePatientInfoCache.invalidate(loadedParams);
            if (listener != null) {
                listener.onError(errorMessage, loadedParams.getValue());
            }
        } else {
            //retry
            params = loadedParams;
            send();
        }
    }

    /**
     * Start and progress events are ignored.
     */
    @Override
    public void onRequestStarted(Object value) {
        //non standard implementation
    }

    @Override
    public void onLoadProgress(long progress, long total, Object value) {
        //non standard implementation
    }
}
