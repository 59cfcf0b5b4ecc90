package com.brivitra.bedside.data.provisioning;

/**
 * Version bounds are kept as plain strings. No parsing or comparison happens here.
 */
public class VersionInfo
{
    //region Members
    //*** Only primitives - PLEASE RESUSE OTHER DATA CONTRACTS WHEN APPROPRIATE ***
    public String AndroidMaxVersion;
    public String AndroidMinVersion;
    //endregion
}
