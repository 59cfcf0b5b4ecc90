/*
 * Holds the set of finished tutorial ids for binding or reflection. The given set is stored and
 * returned by reference, so additions also change the caller's set.
 */
package com.brivitra.bedside.tutorial;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.HashSet;

public class FinishedTutorialsModel {

    @KeepForBindingOrReflection
    private HashSet<Integer> _values;

    @KeepForBindingOrReflection
    public FinishedTutorialsModel(HashSet<Integer> values) {
        this._values = values;
    }

    @KeepForBindingOrReflection
    public void addFinishedTutorial(Integer value) {
        this._values.add(value);
    }

    @KeepForBindingOrReflection
    public HashSet<Integer> getValues() {
        return this._values;
    }
}
