/*
 * Collects Jwk keys in insertion order into a list that Gson writes under the JSON name keys;
 * capacity only presizes the list.
 */
package com.brivitra.bedside.data.objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class JwkKeyset {

    public JwkKeyset(int capacity) {

        // List the keys parameter
        _keys = new ArrayList<>(capacity);

    }

    public void addKey(Jwk key) {

        _keys.add(key);

    }

    @Expose
    @SerializedName("keys") private ArrayList<Jwk> _keys;

}
