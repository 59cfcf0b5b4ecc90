package com.brivitra.bedside.interfaces.listeners;

import android.util.Pair;

import java.util.ArrayList;

import com.brivitra.bedside.interfaces.types.ParameterizedAction;

public interface PairsListener {

	/**
	 * Delivers request pairs and response pairs together with the caller's context object.
	 */
	public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> requests, ArrayList<Pair<String, Object>> responses, Object context);
	
}
