package com.brivitra.patientengagement.core.permissions

import android.webkit.PermissionRequest
import androidx.appcompat.app.AppCompatActivity

/**
 * Holds a webkit request until the Android permission result arrives, so it can be answered then.
 */
class WebkitPermissionRequestHandler(private val activity: AppCompatActivity, private val request: PermissionRequest) {

    /**
     * Grants the requested webkit resources whose underlying android
     * permissions are granted, or denies the request if none are.
     */
    fun handle() {
        PermissionUtil.grantOrDenyWebkitRequest(activity, request)
    }
}
