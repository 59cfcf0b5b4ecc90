package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.utilities.ViewUtils;

/**
 * An interface indicating that the class may be concerned with view sizing constants (padding and
 * margins).
 */
public interface ViewSizeConstants
{
    /**
     * The default padding between visual elements.
     */
    int defaultPadding = ViewUtils.dpToPx(2);
}
