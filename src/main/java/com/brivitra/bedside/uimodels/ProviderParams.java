package com.brivitra.bedside.uimodels;

import com.brivitra.bedside.interfaces.types.ValueProvider;

/**
 * Provider parameters, used to describe the selection criteria for providers.<br/>
 * This will be used by the caching mechanism, with {@link #getValue()} referring to 'anything extra'.
 */
class ProviderParams implements ValueProvider {

    /**
     * Carried along unchanged and handed back to listeners as the payload argument of onDataLoaded and
     * onError.
     */
    private Object payload;
    private String providerId;

    /**
     * Creates a new {@link ProviderParams}.
     * @param providerId The id of the provider we want to load.
     * @param payload The (optional) description of the work going on.
     */
    public ProviderParams(String providerId, Object payload) {
        // Neither value is checked. A null providerId is passed on as is.
        this.providerId = providerId;
        this.payload = payload;
    }


    /**
     * The providerId passed to {@link #ProviderParams(String, Object)}
     *
     * @return The providerId passed to {@link #ProviderParams(String, Object)}
     */
    public String getProviderId() {
        return this.providerId;
    }

    /**
     * The payload passed to {@link #ProviderParams(String, Object)}
     *
     * @return The payload passed to {@link #ProviderParams(String, Object)}
     */
    @Override
    public Object getValue() {
        return this.payload;
    }

    /**
     * The providerId passed to {@link #ProviderParams(String, Object)}
     *
     * @return The providerId passed to {@link #ProviderParams(String, Object)}
     */
    @Override
    public String toString() {
        // Returns only the id, leaving out the payload. Params that differ only by payload give
        // the same string.
        return providerId;
    }
}
