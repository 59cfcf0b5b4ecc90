/*
 * Data holder for one scoring range: a description plus optional lower and upper bounds, marked
 * for Gson.
 */
package com.brivitra.bedside.uimodels.questionnaires.questions;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.google.gson.annotations.Expose;

@KeepForBindingOrReflection
public class ScoringQuestionRangeDescriptionUIModel {
    @Expose private String Description;
    @Expose private Double Lower;
    @Expose private Double Upper;
}
