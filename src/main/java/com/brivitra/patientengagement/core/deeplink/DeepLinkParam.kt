/*
 * Keys for the map passed to DeepLinkConfig.setParams; each key maps to one untyped value.
 */
package com.brivitra.patientengagement.core.deeplink

/**
 * Parameters for deep links.
 */
enum class DeepLinkParam {
    Context,
    OrgId,
    RemoteOrgId,
    RemoteOrgName,
    RemoteOrgImageUrl,
    WprId,
    EncryptedAccountId,
    DataLoader,
    AlertProvider
}
