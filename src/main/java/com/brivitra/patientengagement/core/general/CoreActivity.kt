/*
 * Base activity that lets the application component wrap the context it is attached to, and
 * applies edge-to-edge and status bar theming before normal creation. The unwrapped context is
 * kept for later access.
 */
package com.brivitra.patientengagement.core.general

import android.content.Context
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IComponentBaseAPI
import com.brivitra.patientengagement.core.session.PEThemeProvider
import com.brivitra.patientengagement.core.utilities.SystemBarsUtils

/**
 * The base activity for all activities that are present in the PatientEngagement layer
 */

open class CoreActivity : AppCompatActivity() {
    var storedBaseContext: Context? = null
        private set

    /**
     * The original context is stored before wrapping. If there is no component or it returns null,
     * the unwrapped context goes to super, and a null context stays null.
     */
    override fun attachBaseContext(newBase: Context?) {
        storedBaseContext = newBase
        val component = ComponentAPIProvider.getInstance().getComponent(ComponentAPIKey.Application, IComponentBaseAPI::class.java)
        // Let the application component wrap the base context when it provides one
        val wrappedBase = if (newBase != null) component?.wrapContext(newBase) ?: newBase else null
        super.attachBaseContext(wrappedBase)
    }

    /**
     * Edge-to-edge, when supported, and the status bar theme are applied before super.onCreate
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (SystemBarsUtils.isEdgeToEdgeSupported()) {
            enableEdgeToEdge()
        }
        SystemBarsUtils.applyStatusBarTheme(this, PEThemeProvider.findTheme())
        super.onCreate(savedInstanceState)
    }
}
