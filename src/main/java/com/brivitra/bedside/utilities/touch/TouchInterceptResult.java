/*
 * Pairs two flags returned by the touch managers: whether to take over the gesture, and whether
 * the event counts as handled.
 */
package com.brivitra.bedside.utilities.touch;

public class TouchInterceptResult {
    private boolean intercept;
    private boolean consumed;

    public TouchInterceptResult(boolean intercept, boolean consumed) {
        this.intercept = intercept;
        this.consumed = consumed;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public boolean isIntercept() {
        return intercept;
    }
}
