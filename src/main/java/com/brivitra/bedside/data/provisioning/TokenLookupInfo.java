/*
 * Bundles a site identifier, organization, patient identifier, client token and version info as
 * public fields with no behavior.
 */
package com.brivitra.bedside.data.provisioning;

// region Models
public class TokenLookupInfo
{

    //region Members
    public String                   SiteId;
    public OrganizationInfo         Organization;
    public String                   PatientIdentifier;
    public String                   ClientToken;
    public VersionInfo              VersionInfo;
    //endregion
}
//endregion
