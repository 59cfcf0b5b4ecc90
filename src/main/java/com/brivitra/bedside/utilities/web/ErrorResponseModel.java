package com.brivitra.bedside.utilities.web;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A data object representing an error response from the service.
 */
class ErrorResponseModel {
    public String getError() {
        return _error;
    }

    @SerializedName("error")
    @Expose
    private String _error;

    /**
     * Parsed from "error_description" but not read anywhere in this class.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Expose
    @SerializedName("error_description")
    private String _errorDescription;
}
