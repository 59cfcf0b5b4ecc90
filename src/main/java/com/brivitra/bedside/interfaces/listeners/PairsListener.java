package com.brivitra.bedside.interfaces.listeners;

import android.util.Pair;

import java.util.ArrayList;

import com.brivitra.bedside.interfaces.types.ParameterizedAction;

public interface PairsListener {

	/**
	 * Delivers loaded results and error messages, each paired with its context, and the caller's context.
	 */
	public void onPairsResult(ArrayList<Pair<ParameterizedAction<?>, Object>> results, ArrayList<Pair<String, Object>> errors, Object context);
	
}
