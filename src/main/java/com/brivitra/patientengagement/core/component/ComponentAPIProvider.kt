/*
 * Holds one process-wide registry that maps each ComponentAPIKey to an IComponentAPI
 * implementation. Components register once per key, and callers look them up by key plus the
 * interface class they expect, which filters out entries of another type. The companion exposes
 * the single instance under several names and forwards lookups to it.
 */
package com.brivitra.patientengagement.core.component

import java.util.HashMap

class ComponentAPIProvider private constructor() {

    companion object {
        private val INSTANCE = ComponentAPIProvider()

        /**
         * Get the component API provider for your application.
         */
        @JvmStatic
        fun getInstance(): ComponentAPIProvider {
            return INSTANCE
        }

        @JvmStatic
        fun getDefaultProvider(): ComponentAPIProvider = INSTANCE

        val instance: ComponentAPIProvider
            @JvmName("instance") get() = INSTANCE

        /**
         * Gets a component registered with the shared provider.
         */
        fun <T : IComponentAPI> getComponent(componentAPIKey: ComponentAPIKey, clazz: Class<T>): T? =
            INSTANCE.getComponent(componentAPIKey, clazz)

        fun <T : IComponentAPI> getComponentAPI(componentAPIKey: ComponentAPIKey, clazz: Class<T>): T? =
            INSTANCE.getComponent(componentAPIKey, clazz)
    }

    /**
     * Holds at most one entry per key, and nothing in this class removes or replaces an entry.
     */
    private val components: HashMap<ComponentAPIKey, IComponentAPI> = HashMap()

    fun <T: IComponentAPI> getComponent(componentAPIKey: ComponentAPIKey, clazz: Class<T>): T? {
        // An absent key and an entry of another type both yield null.
        return components[componentAPIKey]?.let { componentAPI ->
            if(clazz.isInstance(componentAPI)) clazz.cast(componentAPI) else null
        }
    }

    fun <T: IComponentAPI> getComponentAPI(componentAPIKey: ComponentAPIKey, clazz: Class<T>): T? =
        getComponent(componentAPIKey, clazz)

    @Throws(Exception::class)
    fun registerComponent(componentAPIKey: ComponentAPIKey, componentAPI: IComponentAPI) {
        // A second registration for the same key throws and leaves the first one in place.
        if (components.containsKey(componentAPIKey)) {
            throw Exception("An object is already registered for key: $componentAPIKey")
        }

        components[componentAPIKey] = componentAPI
    }
}
