/*
 * Wraps a list of submission responses, which starts as an empty list rather than null.
 */
package com.brivitra.bedside.uimodels.dining;

import java.util.ArrayList;

public class CBORDSubmissionResponseGroupUIModel {
    public ArrayList<CBORDSubmissionResponseUIModel> Responses;

    public CBORDSubmissionResponseGroupUIModel() {
        Responses = new ArrayList<>();
    }
}
