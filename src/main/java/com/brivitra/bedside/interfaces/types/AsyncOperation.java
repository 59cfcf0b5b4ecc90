package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.interfaces.listeners.DataCallback;

/**
 * A type representing a delayed execution-type operation.
 *
 * @param <TParams> The type of parameters for this operation.
 * @param <TValue>  The type of value that this operation will return.
 */
public interface AsyncOperation<TParams, TValue>
{
    /**
     * Gets the parameters for the operation that should be executed.
     */
    TParams getParams();

    /**
     * Starts the operation using the parameters.
     */
    void start();

    /**
     * Occurs when the operation is complete, passing the operation result into the callback.
     *
     * @param value The value result from the operation.
     */
    void onResult(TValue value);

    /**
     * Gets the callback that should be called when the operation is complete.
     */
    DataCallback getCallback();

    /**
     * Sends the operation's request.
     */
    void send();
}
