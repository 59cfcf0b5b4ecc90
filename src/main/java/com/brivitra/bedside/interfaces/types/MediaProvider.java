package com.brivitra.bedside.interfaces.types;

import com.brivitra.bedside.utilities.media.MediaDescriptor;

/**
 * Single-method interface exposing a MediaDescriptor, so callers need not know the concrete item
 * type.
 */
public interface MediaProvider
{
    /**
     * Gets the {@link MediaDescriptor} from this object.
     */
    MediaDescriptor getMediaDescriptor();
}
