/*
 * Routes runtime permission requests from web pages, activities, fragments and permission groups
 * through one flow, requestWithDisclosures, before the system prompt runs. That flow first offers
 * the request to the MyChartRef component if one is registered. Otherwise it shows one alert that
 * combines the prominent disclosure text of each distinct disclosure, and continues only when the
 * user agrees. Agreeing marks those disclosures accepted and then calls onProceed, which launches
 * the real request; skipping sends an empty or denied result instead. For web pages,
 * handleWebkitRequest maps the requested resources to Android permissions and launches the
 * request. The returned handler reads the current grants only when handle() is called, so calling
 * it before the result arrives grants only what was already granted.
 */
package com.brivitra.patientengagement.core.permissions

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.webkit.PermissionRequest
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.whenResumed
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.component.IMyChartRefAPI
import com.brivitra.patientengagement.core.session.ContextProvider
import com.brivitra.patientengagement.core.session.IPETheme
import com.brivitra.patientengagement.core.utilities.AlertUtil
import com.brivitra.patientengagement.core.utilities.file.FileUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PermissionUtil {
    companion object {
        /**
         * The coroutine runs on the main dispatcher and suspends in whenResumed until the activity
         * is at least resumed, then shows the alert. A context that is not an AppCompatActivity
         * shows nothing.
         */
        private fun showAlertWhenResumed(context: Context, alert: AlertUtil.AlertDialogFragment, alertTag: String) {
            CoroutineScope(Dispatchers.Main).launch {
                if (context is AppCompatActivity)
                    context.whenResumed {
                        alert.show(context.supportFragmentManager, alertTag)
                    }
            }
        }

        /**
         * Marks every disclosure that was collected for the alert as accepted before calling
         * onProceed, so that state is already recorded when the next step runs.
         */
        private fun onProminentDisclosureAgreed(
            disclosuresToAccept: List<PermissionProminentDisclosure>,
            context: Context, callback: PermissionCallback,
            dialogInterface: DialogInterface, index: Int
        ) {
            disclosuresToAccept.forEach {
                it.markProminentDisclosureAccepted(context)
            }
            callback.onProceed()
        }

        private fun onProminentDisclosureSkipped(
            callback: PermissionCallback,
            dialogInterface: DialogInterface, index: Int
        ) {
            callback.onSkipped()
        }

        /**
         * Keeps the order of the request. A resource with no mapping is dropped. Protected media
         * and MIDI sysex map to their own webkit strings, so checkSelfPermission decides whether
         * those strings count as granted.
         */
        private fun getGrantedWebkitResources(
            activity: AppCompatActivity,
            webkitPermissions: Array<out String>
        ): Array<String> {
            val grantedResources = ArrayList<String>()
            val webkitAndroidPermissions = mapWebkitToAndroidPermissions(webkitPermissions)

            for (permissionMap in webkitAndroidPermissions) {
                val androidPermission = permissionMap.second

                if (isPermissionGranted(activity, androidPermission)) {
                    val webkitPermission = permissionMap.first
                    grantedResources.add(webkitPermission)
                }
            }

            return grantedResources.toTypedArray()
        }

        /**
         * Whether the map is non-empty and every permission in it is granted
         */
        @JvmStatic
        fun isAllGranted(permissionMap: Map<String, Boolean>): Boolean {
            // An empty map returns false, so a result with no entries counts as denied rather than
            // vacuously all granted.
            return !permissionMap.isEmpty() && permissionMap.values.all { it }
        }

        /**
         * Has a particular permission been granted
         */
        fun isPermissionGranted(context: Context, permission: String): Boolean {
            // A blank name returns false without asking the platform.
            if (permission.isBlank()) {
                return false
            }
            val permissionCheck = ContextCompat.checkSelfPermission(context, permission)
            return permissionCheck == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Get the corresponding android permission for webkit permission
         */
        fun mapWebkitToAndroidPermissions(webkitPermissions: Array<out String>): List<Pair<String, String>> {
            // Unknown resources are skipped, and order and duplicates are kept. For example,
            // [VIDEO_CAPTURE, AUDIO_CAPTURE] gives [(VIDEO_CAPTURE, CAMERA), (AUDIO_CAPTURE,
            // RECORD_AUDIO)].
            var returnPerms = ArrayList<Pair<String, String>>()
            for (permission in webkitPermissions) {
                when (permission) {
                    PermissionRequest.RESOURCE_VIDEO_CAPTURE -> {
                        returnPerms.add(Pair(PermissionRequest.RESOURCE_VIDEO_CAPTURE, Manifest.permission.CAMERA))
                    }

                    PermissionRequest.RESOURCE_AUDIO_CAPTURE -> {
                        returnPerms.add(Pair(PermissionRequest.RESOURCE_AUDIO_CAPTURE, Manifest.permission.RECORD_AUDIO))
                    }

                    PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID -> {
                        returnPerms.add(
                            Pair(
                                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID,
                                PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID
                            )
                        )
                    }

                    PermissionRequest.RESOURCE_MIDI_SYSEX -> {
                        returnPerms.add(
                            Pair(
                                PermissionRequest.RESOURCE_MIDI_SYSEX,
                                PermissionRequest.RESOURCE_MIDI_SYSEX
                            )
                        )
                    }
                }
            }
            return returnPerms
        }

        fun toAndroidPermissionNames(webkitPermissions: Array<out String>): List<String> {
            return mapWebkitToAndroidPermissions(webkitPermissions)
                    .map { it.second }
        }

        @JvmStatic
        fun handleWebkitRequest(
                activity: AppCompatActivity,
                permissionRequest: PermissionRequest,
                requestLauncher: ActivityResultLauncher<Array<String>>
        ): WebkitPermissionRequestHandler {
            val handler = WebkitPermissionRequestHandler(activity, permissionRequest)
            // For example, a page asking for video and audio gives [CAMERA, RECORD_AUDIO]. If no
            // resource maps, an empty array is still passed on. It finds no disclosures and,
            // unless MyChartRef takes the request, proceeds to launch with no permissions.
            val requestedAndroidPermissions = toAndroidPermissionNames(permissionRequest.resources)
            requestPermissions(activity, (requestedAndroidPermissions).toTypedArray<String>(), requestLauncher)
            return handler
        }

        @JvmStatic
        fun requestGroupPermissions(context: Context, permission: PermissionGroup, requestLauncher: ActivityResultLauncher<Array<String>>) {
            requestPermissions(context, permission.permissions, requestLauncher)
        }

        fun requestPermissions(context: Context, permissions: Array<String>, requestLauncher: ActivityResultLauncher<Array<String>>) {
            // Skipping still launches, but with an empty array, so the launcher's result callback
            // runs either way.
            requestWithDisclosures(context, permissions, false, object : PermissionCallback {
                override fun onSkipped() {
                    requestLauncher.launch(arrayOf())
                }

                override fun onProceed() {
                    requestLauncher.launch(permissions)
                }
            })
        }

        fun <T> requestPermissionsForActivity(
            activity: T,
            permissions: Array<String>,
            requestCode: Int
        ) where T : FragmentActivity, T : FileUtil.FileChooserListener {
            // Skipping calls the activity's onRequestPermissionsResult directly with empty grant
            // results, so the caller is notified as it would be after a real request. Proceeding
            // uses ActivityCompat, which delivers its answer to that same method.
            requestWithDisclosures(activity, permissions, false, object : PermissionCallback {
                override fun onSkipped() {
                    activity.onRequestPermissionsResult(requestCode, permissions, intArrayOf())
                }

                override fun onProceed() {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode)
                }
            })
        }

        fun <T> requestPermissionsForFragment(
            fragment: T,
            permissions: Array<String>,
            requestCode: Int
        ) where T : Fragment, T : FileUtil.FileChooserListener {
            // The fragment must be attached, because context!! throws otherwise.
            requestWithDisclosures(
                fragment.context!!,
                permissions,
                false,
                object : PermissionCallback {
                    override fun onSkipped() {
                        fragment.onRequestPermissionsResult(requestCode, permissions, intArrayOf())
                    }

                    override fun onProceed() {
                        fragment.requestPermissions(permissions, requestCode)
                    }
                })
        }

        /**
         * Decides how a request continues: MyChartRef handles it if it accepts, or onProceed runs
         * at once, or a disclosure alert is shown now, or the alert is deferred. The callback
         * hears onProceed or onSkipped once the path is settled, and onDeferred when the alert
         * waits for a resumed activity.
         */
        fun requestWithDisclosures(context: Context, permissionStrings: Array<String>, skipProminentDisclosure: Boolean, callback: PermissionCallback) {
            val prominentDisclosures = ArrayList<String>()
            val disclosuresToAccept = ArrayList<PermissionProminentDisclosure>()
            for (permissionString in permissionStrings) {
                val permission = PermissionProminentDisclosure.findByPermission(permissionString)
                // Several permissions that resolve to the same disclosure add it only once. A
                // disclosure whose text is null is still marked accepted later, but adds no text
                // to the alert.
                if (permission != null && !disclosuresToAccept.contains(permission)) {
                    disclosuresToAccept.add(permission)
                    val prominentDisclosure = permission.getProminentDisclosure(context)
                    prominentDisclosure?.let {
                        prominentDisclosures.add(it)
                    }
                }
            }

            val myChartRef = ComponentAPIProvider.instance
                .getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)

            // A true return means the component owns the flow. Its proceed path marks the same
            // disclosures accepted, just as the alert's agree button does.
            val isHandled = myChartRef?.requestPermissions(context, permissionStrings, object: PermissionCallback {
                override fun onSkipped() {
                    callback.onSkipped()
                }

                override fun onProceed() {
                    disclosuresToAccept.forEach {
                        it.markProminentDisclosureAccepted(context)
                    }
                    callback.onProceed()
                }
            })

            // A null component or a false return falls through to the local flow. Every call
            // inside this class passes false for skipProminentDisclosure.
            if (isHandled != true) {
                if (skipProminentDisclosure) {
                    callback.onProceed()
                } else if (!prominentDisclosures.isEmpty()) {
                    val application = ComponentAPIProvider.instance.getComponent(
                        ComponentAPIKey.Application,
                        IComponentBaseAPI::class.java
                    )
                    val appDisplayName = application?.getAppDisplayName(context)
                    // The disclosure texts are joined with blank lines and followed by a sentence
                    // about sharing that includes the app display name, which may be null.
                    val disclosureAlertString = StringBuilder(prominentDisclosures.joinToString("\n\n"))
                        .append("\n\n")
                        .append(
                            context.resources.getString(
                                R.string.wp_permissions_prominent_disclosures_share_info, appDisplayName
                            )
                        ).toString()

                    // The organization's theme takes priority; the application's theme is the
                    // fallback.
                    val theme: IPETheme? = ContextProvider.getInstance().getOrganizationContext()?.organization?.theme
                    val prominentDisclosureAlert = AlertUtil.createAlert(
                        context,
                        theme ?: application?.peTheme,
                        context.resources.getQuantityString(
                            R.plurals.wp_permissions_prominent_disclosures_title, prominentDisclosures.size, appDisplayName
                        ),
                        disclosureAlertString,
                        false
                    )
                    prominentDisclosureAlert.setPositiveButtonTitle(
                        context.resources.getString(R.string.wp_permissions_prominent_disclosures_agree), { dialog, which ->
                            onProminentDisclosureAgreed(disclosuresToAccept, context, callback, dialog, which)
                        }
                    )

                    prominentDisclosureAlert.setNegativeButtonTitle(context.resources.getString(R.string.wp_permissions_prominent_disclosures_skip), { dialog, which ->
                        onProminentDisclosureSkipped(callback, dialog, which)
                    })

                    // If the fragment manager cannot show the alert right now (state saved or destroyed),
                    // delay showing it until the activity is resumed
                    var delayedAlert = true
                    // The alert is shown at once only when the fragment manager can commit,
                    // meaning its state is not saved and it is not destroyed. Otherwise it is
                    // delayed. A context that is not an AppCompatActivity also counts as delayed,
                    // but showAlertWhenResumed shows nothing for it.
                    if (context is AppCompatActivity) {
                        if (!context.supportFragmentManager.isStateSaved && !context.supportFragmentManager.isDestroyed) {
                            prominentDisclosureAlert.show(
                                context.supportFragmentManager,
                                "PD_POPUP"
                            )
                            delayedAlert = false
                        }
                    }

                    if (delayedAlert) {
                        showAlertWhenResumed(context, prominentDisclosureAlert, "PD_POPUP")
                        // The caller learns that no answer has arrived yet. onProceed or onSkipped
                        // comes later from the alert's buttons, if the alert is ever shown.
                        callback.onDeferred()
                    }
                } else {
                    callback.onProceed()
                }
            }
        }

        fun grantOrDenyWebkitRequest(activity: AppCompatActivity, request: PermissionRequest) {
            // The grant check runs at call time, against the permissions currently held.
            val grantedResources = getGrantedWebkitResources(activity, request.resources)
            // A partial grant still succeeds. For example, video and audio requested with only
            // CAMERA held grants just VIDEO_CAPTURE. Nothing held denies the whole request.
            if (grantedResources.isNotEmpty()) {
                request.grant(grantedResources)
            } else {
                request.deny()
            }
        }
    }
}
