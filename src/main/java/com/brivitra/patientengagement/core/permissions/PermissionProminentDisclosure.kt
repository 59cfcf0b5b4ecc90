/*
 * Each constant pairs the runtime permissions it covers with the disclosure text to show before
 * requesting them, and records in shared preferences whether the user has accepted that
 * disclosure. getProminentDisclosure checks the stored flag through isAccepted and returns the
 * formatted text only until markProminentDisclosureAccepted has written the flag, so callers show
 * the text once and then mark it accepted. Permission arrays are rebuilt on every read from the
 * running SDK level, and findByPermission maps a single permission string back to its constant.
 */
package com.brivitra.patientengagement.core.permissions

import android.Manifest
import android.content.Context
import android.os.Build
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.BaseApplicationAPI
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.session.ContextProvider

/**
 * A class to track which Prominent Disclosure that the user has accepted, so that we don't show it to the user more than once
 */
enum class PermissionProminentDisclosure {
    LOCATION {
        override fun getProminentDisclosureString(context: Context): String {
            // The Application component is looked up again on every call, so the display name
            // always reflects whatever component is registered at that moment.
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            // The app display name from the Application component fills the format argument.
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_location, buildApi?.getAppDisplayName(context))
        }

        override val permissions: Array<String>
            get() {
                // Background location is added only when the device runs exactly API 29 (Q); on
                // every other level, higher or lower, just fine and coarse location are returned.
                return if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                } else {
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            }

    },
    CAMERA {
        override fun getProminentDisclosureString(context: Context): String {
            // Each constant repeats the same component lookup and differs only in which string
            // resource it formats.
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_camera, buildApi?.getAppDisplayName(context))
        }

        override val permissions: Array<String>
            get() {
                return arrayOf(Manifest.permission.CAMERA)
            }

    },
    MICROPHONE {
        override fun getProminentDisclosureString(context: Context): String {
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_microphone, buildApi?.getAppDisplayName(context))
        }

        override val permissions: Array<String>
            get() {
                return arrayOf(Manifest.permission.RECORD_AUDIO)
            }

    },
    STORAGE {
        override fun getProminentDisclosureString(context: Context): String {
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_storage, buildApi?.getAppDisplayName(context))
        }

        override val permissions: Array<String>
            get() {
                return arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
    },
    PHONE {
        override fun getProminentDisclosureString(context: Context): String {
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_call_phone, buildApi?.getAppDisplayName(context))
        }

        override val permissions: Array<String>
            get() {
                return arrayOf(Manifest.permission.CALL_PHONE)
            }
    },
    BLUETOOTH {
        override fun getProminentDisclosureString(context: Context): String {
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_bluetooth, buildApi?.getAppDisplayName(context))
        }

        override val permissions: Array<String>
            get() {
                // Greater than R means API 31 and above, where the scan and connect permissions
                // are returned; API 30 and below get the single legacy BLUETOOTH permission.
                return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                } else {
                    arrayOf(Manifest.permission.BLUETOOTH)
                }
            }
    },
    NOTIFICATION {
        override fun getProminentDisclosureString(context: Context): String {
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_notifications, buildApi?.getAppDisplayName(context))
        }

        override val permissions: Array<String>
            get() {
                // Below API 33 this returns an empty array, so findByPermission can never resolve
                // to NOTIFICATION on those devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return arrayOf(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    return arrayOf()
                }
            }
    },
    /**
     * Its permission array holds only the Health Connect permission string given below, rather
     * than a Manifest.permission constant.
     */
    READ_HEALTH_DATA_IN_BACKGROUND {
        override fun getProminentDisclosureString(context: Context): String {
            val buildApi = ComponentAPIProvider.getInstance().getComponent(
                ComponentAPIKey.Application,
                BaseApplicationAPI::class.java
            )
            // This string takes a second format argument, the organization name, which is empty
            // when no organization context is set.
            return context.resources.getString(R.string.wp_permissions_prominent_disclosures_health_connect_background_access, buildApi?.getAppDisplayName(context), ContextProvider.getInstance().organizationContext?.organization?.name.orEmpty())
        }

        override val permissions: Array<String>
            get() {
                // The Health Connect permission is written as a literal string, so the lookup in
                // findByPermission depends on it matching that text exactly.
                return arrayOf("android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND")
            }
    };

    /**
     * These are getters on each constant, so the result can differ between devices and is
     * recomputed on every access.
     */
    abstract val permissions:Array<String>

    /**
     * Returns null once the disclosure has been accepted, and otherwise returns the constant's
     * formatted text. For example, CAMERA returns its text until
     * markProminentDisclosureAccepted(context) has been called on CAMERA.
     */
    fun getProminentDisclosure(context: Context):String?
    {
    return if (!isAccepted(context)) {
        getProminentDisclosureString(context)
    } else {
        null
    }
    }
    /**
     * Each constant builds its text from its own string resource, using the app display name as
     * the format argument.
     */
    abstract fun getProminentDisclosureString(context: Context):String

    fun markProminentDisclosureAccepted(context: Context)
    {
        val pd = context.getSharedPreferences(PD_PREFS_KEY, Context.MODE_PRIVATE)
        // The key is the group prefix plus the enum name, for example "Group_CAMERA". Renaming a
        // constant therefore drops its stored acceptance.
        val key = PD_PREFS_GROUP_KEY + this.name
            pd.edit().apply {
                putBoolean(key, true)
                // apply() writes asynchronously, but the in-memory preferences change right away,
                // so a following isAccepted call already sees true.
                apply()
            }
        }

    /**
     * Reads the same file and key that markProminentDisclosureAccepted writes, and defaults to
     * false when nothing has been stored yet.
     */
    private fun isAccepted(context: Context):Boolean{
        val pd = context.getSharedPreferences(PD_PREFS_KEY, Context.MODE_PRIVATE)
        val key = PD_PREFS_GROUP_KEY + this.name
        return pd.getBoolean(key, false)
    }

    companion object {
        private const val PD_PREFS_KEY = ""
        private const val PD_PREFS_GROUP_KEY = "Group_"
        /**
         * Scans the entries in declaration order and returns the first one whose current
         * permission array contains the string, or null if none does. For example,
         * ACCESS_COARSE_LOCATION resolves to LOCATION.
         */
        fun findByPermission(permissionString: String): PermissionProminentDisclosure? {
            return entries.firstOrNull {
                it.permissions.contains(permissionString)
            }
        }
    }


}
