package com.brivitra.patientengagement.core.images;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;

/**
 * An interface to represent an image key for an organizational object
 */
public interface OrganizationImageKey extends ComparableImageKey {

    /**
     * Method for getting the textual id of this organizational object
     *
     * @return Id for this organizational object
     */
    String getId();

    /**
     * Method for getting the organization that this organizational object belongs to
     *
     * @return The organization that this organization object belongs to
     */
    IOrganizationInfo getOrganization();

    /**
     * Method for determining if this object has its image on the blob.
     *
     * @return True if its image is on the blob
     */
    boolean hasImageOnBlob();

    /**
     * Method for determining if this object is an external organization
     *
     * @return True if an external organization
     */
    boolean isExternal();


    /**
     * Replaces the key-string comparison. Images match on id, on organization id when both
     * organizations are known, and on both link flags.
     */
    @Override
    default boolean isSameImage(ComparableImageKey other) {
        if (!(other instanceof OrganizationImageKey)) {
            return false;
        }

        OrganizationImageKey comparableKey = (OrganizationImageKey) other;
        // getId() on this key must not return null.
        if (!getId().equals(comparableKey.getId())) {
            return false;
        }

        // If either side has no organization, this check is skipped rather than failing the match.
        if (getOrganization() != null && comparableKey.getOrganization() != null) {
            if (!getOrganization().getOrganizationId().equals(comparableKey.getOrganization().getOrganizationId())) {
                return false;
            }
        }

        return this.hasImageOnBlob() == comparableKey.hasImageOnBlob() && this.isExternal() == comparableKey.isExternal();
    }
}
