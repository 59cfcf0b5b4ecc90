/*
 * Holds the result-count cap that both group models compare their lists against.
 */
package com.brivitra.bedside.uimodels.healthmetrics;

@SuppressWarnings("unused")
public final class HealthMetricsConstants {


	private HealthMetricsConstants() {
		// static class
	}

	public static final int VIEW_MORE_VALUE_CAP = 20;
}
