/*
 * Extends DataCallback with a result carrying a message, the caller's context, a numeric code and
 * headers mapping each name to a list of values.
 */
package com.brivitra.bedside.interfaces.listeners;

import java.util.List;
import java.util.Map;

public interface ContextualResultListener<TData, TContext> extends DataCallback<TData, TContext> {
    void onContextualResult(String message, TContext context, int code, Map<String, List<String>> headers);
}
