package com.brivitra.bedside.uimodels.requests;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class represents an array of all categories and their
 * associated requests that the patient is able to initiate.
 */
public class RequestsUIModel extends ArrayList<RequestCategoryUIModel> {

    /**
     * Loads with a null payload, so callbacks receive null as their params.
     */
    public static void loadRequests(DataCallback... callbacks) {
        RequestsContentCache.loadDefaultRequests(callbacks);
    }

    public static void storeRequests(RequestsUIModel data) {
        RequestsContentCache.storeDefaultRequests(data);
    }

    @KeepForBindingOrReflection
    public ArrayList<RequestCategoryUIModel> GetCategories() {
        // A plain copy of this list, in the same order.
        ArrayList<RequestCategoryUIModel> array = new ArrayList<>();
        for (RequestCategoryUIModel requestCategoryUIModel : this) {
            array.add(requestCategoryUIModel);
        }
        return array;
    }

    @KeepForBindingOrReflection
    public ArrayList<RequestUIModel> GetCurrentRequests() {
        ArrayList<RequestUIModel> array = new ArrayList<>();

        // add all requests that are pending to the current requests array
        for (RequestCategoryUIModel model : this) {
            for (RequestUIModel request : model.Requests) {
                if (request.RequestPending) {
                    array.add(request);
                }
            }
        }
        Collections.sort(array);
        return array;
    }

    @KeepForBindingOrReflection
    public String GetEmptyRequestText() {
        // check if there are no current or available requests
        if (!HasCurrentOrAvailableRequests()) {
            return StringUtils.formatResourceForUser(R.string.requests_noneAvailable);
        }
        // check if no available requests
        else if (getUnpendingRequests().size() == 0) {
            return StringUtils.formatResourceForUser(R.string.requests_noneLeft);
        }
        // An empty string means no message. ShowEmptyRequestText relies on that.
        return "";
    }

    @KeepForBindingOrReflection
    public boolean HasCurrentOrAvailableRequests() {
        // True whenever there is at least one category, even when no category has requests.
        return GetCurrentRequests().size() > 0 || GetCategories().size() > 0;
    }

    @KeepForBindingOrReflection
    public boolean HasCurrentRequests() {
        return GetCurrentRequests().size() > 0;
    }

    @KeepForBindingOrReflection
    public boolean ShowEmptyRequestText() {
        return !StringUtils.isBlank(GetEmptyRequestText());
    }

    /**
     * Loops through all categories and returns an
     * array of all requests that are not pending.
     *
     * @return an array containing unpending requests
     */
    public ArrayList<RequestUIModel> getUnpendingRequests() {
        // Same filter as RequestCategoryUIModel.GetRequestables, but applied across all
        // categories.
        ArrayList<RequestUIModel> array = new ArrayList<>();

        for (RequestCategoryUIModel category : this) {
            for (RequestUIModel request : category.Requests) {
                if (!request.RequestPending) {
                    array.add(request);
                }
            }
        }
        return array;
    }
}
