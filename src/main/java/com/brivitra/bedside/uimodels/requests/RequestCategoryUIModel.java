package com.brivitra.bedside.uimodels.requests;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.ArrayList;

/**
 * This class represents a category and its associated requests
 * that a user is able to initiate. The category is essentially
 * a descriptive wrapper for a list of requests that are categorically
 * similar.
 */
public class RequestCategoryUIModel {
    public String CategoryName;
    public int Color;
    public boolean IsExpanded;
    public ArrayList<RequestUIModel> Requests = new ArrayList<>();

    @KeepForBindingOrReflection
    public ArrayList<RequestUIModel> GetRequestables() {
        ArrayList<RequestUIModel> array = new ArrayList<>();

        // add all requests that aren't pending to the available requests array
        for (RequestUIModel request : Requests) {
            if (!request.RequestPending) {
                array.add(request);
            }
        }
        return array;
    }

    @KeepForBindingOrReflection
    public boolean HasRequestables() {
        // Rebuilds the filtered list each time it is called.
        return GetRequestables().size() != 0;
    }
}
