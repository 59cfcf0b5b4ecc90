package com.brivitra.patientengagement.core.images;

/**
 * An interface to encapsulate the key being used to download an image.
 */
public interface ComparableImageKey extends ImageKey {
    /**
     * Given another image key, returns whether or not this is the same image.
     * Default implementation is to check the key
     *
     * @param other Other image key to compare to
     * @return True if the other image key represents the same image as this one
     */
    default boolean isSameImage(ComparableImageKey other) {
        if (other == null) {
            return false;
        }

        // A null key never matches, not even another null key, so two keyless images are always
        // treated as different.
        if (this.getKey() == null) {
            return false;
        }

        return this.getKey().equals(other.getKey());
    }
}
