/*
 * Holds a user's ticket, identifiers and home URL as public fields without behavior.
 */
package com.brivitra.bedside.data.provisioning;

public class UserDescriptor
{
    //region Members
    public String   Ticket;
    public String   Identifier;
    public String   CommunityIdentifier;
    public String   HomeIdentifier;
    public String   HomeUrl;
    //endregion
}
