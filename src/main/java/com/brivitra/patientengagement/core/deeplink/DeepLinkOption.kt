/*
 * Flags that DeepLinkConfig.getOptions returns as a set, so a config holds each flag at most once.
 */
package com.brivitra.patientengagement.core.deeplink

/**
 * Options for deep links.
 */
enum class DeepLinkOption {
    SwitchPersonContext,
    RetrieveExtraDataFromServer,
    PreventSwitchOrgsOnLoginPage,
    ShowAlertForMismatchedOrg,
    SuppressH2GUnsupportedAlert,
    ExternalDeepLink,
    FromFeatureAndCodeModule,
    AwaitSecurity
}
