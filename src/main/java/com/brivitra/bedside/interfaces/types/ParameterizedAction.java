package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * This interface wraps a parameterized action.
 *
 * @param <TParams> The type of parameters to pass to the action for execution.
 */
public interface ParameterizedAction<TParams>
{
    /**
     * Executes the action using the specified parameters.
     *
     * @param params   The parameters to use when executing the action.
     * @param value    The value that was provided (can be null for clicks).
     * @param callback The callback for notify completion.
     */
    void execute(TParams params, Object value, DataCallback callback);
}
