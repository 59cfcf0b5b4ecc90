/*
 * Fetches the dining menu for the current patient's MRN in the background, then decides from the
 * vendor and menu type whether the catalog goes straight to the listeners or on to a further
 * download. send builds an authenticated request and runs it in an HttpRequestTask, and the result
 * comes back to onDataLoaded or onError. Catalogs handled directly are stored in DiningCache under
 * the params and forwarded to the listener group. Static PDF or JSON menus are handed to
 * MediaManager instead. Failures call send again until the retry limit is passed.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.WebServiceListenerGroup;
import com.brivitra.bedside.enums.MenuTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.AsyncOperation;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.media.MediaDescriptor;
import com.brivitra.bedside.utilities.media.MediaManager;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/**
 * Loads data for the Dining feature and handles the different ways that dining
 * data can be loaded.
 */
class DiningWebLoader implements AsyncOperation<DiningParams, DiningCatalogUIModel>, DataCallback {

    /**
     * Fan-out group for the callers' callbacks; it stays null with the no-argument constructor,
     * which is why each forwarding call checks it first.
     */
    private WebServiceListenerGroup listeners;
    /**
     * Keys the cache entry, and its payload is what listeners receive as their params.
     */
    private DiningParams params;
    /**
     * Counts failures and is never reset, so once it is above zero every later request from this
     * loader suppresses the audit entry.
     */
    private int retryCount;

    public DiningWebLoader() {
    }

    public DiningWebLoader(DiningParams params, DataCallback... listeners) {
        this.params = params;
        this.listeners = new WebServiceListenerGroup<>(listeners);
    }

    @Override
    public void onLoadProgress(long progress, long total, Object context) {
        // IGNORED
    }

    @Override
    public void onRequestStarted(Object context) {
        if(this.listeners != null){
            this.listeners.onRequestStarted(context);
        }
    }

    @Override
    public DiningParams getParams() {
        return params;
    }

    @Override
    public void start() {
        // Do nothing, no need to start right away
    }

    @Override
    public void send() {
        // Retries after a failure suppress the audit entry
        boolean suppressAudit = this.retryCount > 0;

        // The menu is requested by the current patient's MRN, not by the admission or user id held
        // in params.
        WebServiceParamsList params = new WebServiceParamsList(
            new BasicNameValuePair("patientMRN", BedsideApplication.instance.getCurrentPatientMrn())
        );
        AuthenticatedWebRequest webResource = new AuthenticatedWebRequest(UriTemplateEnum.Dining_GetMenu,
            params, DiningCatalogUIModel.class, suppressAudit);
        // this.params goes along as the request's context, and onDataLoaded and onError cast that
        // context back to DiningParams.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(this.params, this), new BaseWebRequest[]{webResource});
    }

    @Override
    public DataCallback getCallback() {
        return listeners;
    }

    @Override
    public void onResult(DiningCatalogUIModel result) {
        // Passes the catalog on with the payload of params as context, without writing it to the
        // cache.
        if(this.listeners != null){
            this.listeners.onDataLoaded(result, params.getValue());
        }
    }

    @Override
    public void onDataLoaded(Object payload, Object params) {
        // Stays true unless a static PDF or JSON menu is sent on to a separate download; only then
        // are the cache write and the listener call at the end skipped.
        boolean cache = true;
        DiningCatalogUIModel info = (DiningCatalogUIModel)payload;

        // A missing catalog counts as a failure, so it goes through the retry logic in onError.
        if (info == null) {
            onError(StringUtils.formatResourceForUser(R.string.dining_no_menu), params);
            return;
        }

        switch (info.Vendor) {
            case STATIC:
                // For static PDF or JSON menus the listener group is handed to the catalog and the
                // download of info.Url is given the catalog's inner listener. A static menu of any
                // other type keeps its menu type and is cached and forwarded as usual.
                if (info.getMenuType().equals(MenuTypeEnum.PDF)) {
                    info.setListenerGroup(this.listeners);
                    MediaDescriptor mediaDescriptor = new MediaDescriptor(
                            MediaDescriptor.MediaType.PDF,
                            MediaDescriptor.SourceType.WEBSITE_URL,
                            info.Url, info.Url);
                    MediaManager.downloadFromWeb(mediaDescriptor,
                            info.new GetDiningMenuWebServiceListener(), mediaDescriptor);
                    cache = false;
                } else if (info.getMenuType().equals(MenuTypeEnum.JSON)) {
                    info.setListenerGroup(this.listeners);
                    MediaDescriptor mediaDescriptor = new MediaDescriptor(
                            MediaDescriptor.MediaType.JSON,
                            MediaDescriptor.SourceType.ENDPOINT_URL,
                            info.Url, info.Url);
                    MediaManager.downloadFromWeb(mediaDescriptor,
                            info.new GetDiningMenuWebServiceListener(), mediaDescriptor);
                    cache = false;
                }
                break;
            // Vendor-backed menus get their type from their content: JSON when hasFoodCategories
            // is true, otherwise UNKNOWN.
            case COMPUTRITION:
            case CBORD:
            case GENERICVENDOR:
                if (info.hasFoodCategories()) {
                    info.MenuType = MenuTypeEnum.JSON;
                }  else {
                    info.MenuType = MenuTypeEnum.UNKNOWN;
                }
                break;
            // Any other vendor is marked UNKNOWN but is still cached and forwarded below.
            default:
                info.MenuType = MenuTypeEnum.UNKNOWN;
                break;
        }

        // Only JSON menus update the daily-value flag: a ShouldHideDV of "1" hides the values, and
        // any other value or null shows them, so every JSON load rewrites the flag.
        if (info.getMenuType().equals(MenuTypeEnum.JSON)) {
            DiningManager diningManager = DiningManager.getInstance();
            if (info.ShouldHideDV != null) {
                diningManager.setDvHidden(info.ShouldHideDV.equals("1"));
            } else {
                diningManager.setDvHidden(false);
            }
        }

        DiningParams diningParams = (DiningParams)params;
        if (cache) {
            DiningCache.putWithParams(diningParams, info);
            if(this.listeners != null) {
                this.listeners.onDataLoaded(info, diningParams.getValue());
            }
        }
    }

    @Override
    public void onError(String error, Object params) {
        // The first three failures reissue the request with the audit suppressed. The fourth evicts the
        // cached entry and reports the error, and so does every later failure.
        this.retryCount++;

        if (this.retryCount > 3) {
            // The entry stored under these params is evicted from DiningCache before the listeners
            // hear of the failure.
            DiningCache.evict((DiningParams)params);
            if(this.listeners != null){
                this.listeners.onError(error, params);
            }
        } else {
            send();
        }
    }
}
