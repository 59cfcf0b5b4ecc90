package com.brivitra.bedside.interfaces.types;

import android.renderscript.RenderScript;

/**
 * Exposes a RenderScript instance through a single getter.
 */
public interface RenderScriptProvider
{
    /**
     * Gets the {@link RenderScript} to use.
     */
    RenderScript getRenderScript();
}
