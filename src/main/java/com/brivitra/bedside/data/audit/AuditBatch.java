package com.brivitra.bedside.data.audit;

import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

/**
 * Holds a batch of {@link AuditEntry} instances to be uploaded to the server.
 */
public class AuditBatch extends ArrayList<AuditEntry>
{
    /**
     * Patient identity the whole batch is uploaded under. The entries themselves are the list
     * elements.
     */
    private String identifier;
    private String communityIdentifier;
    private String uniqueContactIdentifier;

    /**
     * Copy constructor
     * @param copyFrom The audit batch to copy.
     */
    public AuditBatch(AuditBatch copyFrom)
    {
        // A null source gives an empty batch with all three identifiers null. Entries are copied
        // by reference, so both batches share the same AuditEntry objects.
        if(copyFrom != null) {
            identifier = copyFrom.getIdentifier();
            communityIdentifier = copyFrom.getCommunityIdentifier();
            uniqueContactIdentifier = copyFrom.getHomeUrl();
            this.addAll(copyFrom);
        }
    }

    /**
     * Initializes a new instance of the {@link AuditBatch} class.
     * @param identifier Identifier of the patient whose data was viewed.
     * @param communityIdentifier The community identifier of the patient.
     * @param homeUrl The home URL the batch is sent to.
     */
    public AuditBatch(String identifier, String communityIdentifier, String homeUrl)
    {
        this.identifier = identifier;
        this.communityIdentifier = communityIdentifier;
        this.uniqueContactIdentifier = homeUrl;
    }

    /**
     * Gets the "community identifier if available, otherwise the identifier" that should be used when sending this instance to the server.
     * @return The "community identifier if available, otherwise the identifier" that should be used when sending this instance to the server.
     */
    public String getCommunityOrIdentifier()
    {
        // A blank community identifier falls back to the plain identifier, which may itself be
        // null.
        if(!StringUtils.isBlank(getCommunityIdentifier()))
            return getCommunityIdentifier();
        return getIdentifier();
    }

    public String getHomeUrl() {
        return this.uniqueContactIdentifier;
    }

    public String getCommunityIdentifier() {
        return this.communityIdentifier;
    }

    public String getIdentifier() {
        return this.identifier;
    }
}
