/*
 * Offers typed shortcuts that fetch well-known components from the shared ComponentAPIProvider.
 * Each shortcut returns null when its key is unregistered or holds another type.
 */
package com.brivitra.patientengagement.core.component.util

import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.component.IMyChartRefAPI

fun getApplicationComponent(): IComponentBaseAPI? {
    return ComponentAPIProvider.getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
}

fun getAuthenticationComponent(): IAuthenticationComponentAPI? {
    return ComponentAPIProvider.getComponent(ComponentAPIKey.Authentication,
        IAuthenticationComponentAPI::class.java)
}

fun getMyChartRefComponent(): IMyChartRefAPI? {
    return ComponentAPIProvider.getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)
}

/**
 * Gives callers that need a named object access to the application component, by delegating to the
 * top-level function of the same name.
 */
object ComponentAccessors {
    fun getApplicationComponent(): IComponentBaseAPI? =
        com.brivitra.patientengagement.core.component.util.getApplicationComponent()
}
