package com.brivitra.patientengagement.core.deeplink

import com.brivitra.patientengagement.core.model.IOrganizationInfo
import java.io.Serializable

/**
 * Configuration for a deep link.
 */
interface DeepLinkConfig : Serializable {
    /**
     * Sets the org info for this deep link.
     */
    fun setOrgInfo(orgInfo: IOrganizationInfo)

    /**
     * The URL to deep link to.
     */
    fun getUrl(): String

    /**
     * Set arbitrary parameters for the deep link, using a [Map].
     *
     * @param params properties to set on the deep link, using a [Map].
     */
    fun setParams(params: Map<DeepLinkParam, Any>)

    /**
     * Get all options included in this deep link config.
     *
     * @return all options included in this deep link config.
     */
    fun getOptions(): Set<DeepLinkOption>

    /**
     * Returns a [DeepLinkConfig] with the given [url].
     *
     * @param url The url for the deep link configuration.
     */
    fun withUrl(url: String): DeepLinkConfig
}
