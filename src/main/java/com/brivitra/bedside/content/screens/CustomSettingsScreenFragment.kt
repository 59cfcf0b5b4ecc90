/*
 * Hosts a Compose settings screen for three values kept in the ApplicationSettings singleton.
 * onCreateView seeds the screen with a CustomSettings snapshot of the current values. The screen's
 * onSaved callback runs saveSettings, which writes the edited copy back and then removes this
 * fragment.
 */
package com.brivitra.bedside.content.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.brivitra.bedside.data.objects.ApplicationSettings
import com.brivitra.bedside.theme.CustomSettingsTheme

class CustomSettingsScreenFragment : Fragment() {
    private val appSettings: ApplicationSettings = ApplicationSettings.getInstance()

    /**
     * Mutable holder passed into and back out of CustomSettingsScreen; the empty and false
     * defaults only apply when it is built without arguments, since onCreateView always passes all
     * three values.
     */
    data class CustomSettings(
        var provisioningWebViewURL: String = "",
        var allowScreenShots: Boolean = false,
        var interconnectHostOverrideURL: String = "")

    // Leaves the settings screen through the activity's fragment manager.
    private fun removeSelf() {
        // activity is null once the fragment is detached, and then nothing is popped or removed.
        val fm: FragmentManager? = activity?.supportFragmentManager
        if (fm != null) {
            val ft = fm.beginTransaction()
            fm.popBackStack()
            ft.remove(this)
            // commitAllowingStateLoss lets the removal go through even if it runs after the
            // activity has saved its state, where a plain commit would throw.
            ft.commitAllowingStateLoss()
        }
    }

    private fun saveSettings(settings: CustomSettings) {
        appSettings.provisioningWebViewUrl = settings.provisioningWebViewURL
        appSettings.isAllowScreenshotsGlobal = settings.allowScreenShots
        appSettings.interconnectHostOverrideUrl = settings.interconnectHostOverrideURL
        // Settings are written before leaving, so the values are stored even if the removal does
        // nothing.
        removeSelf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return ComposeView(context).apply {
            // The composition is disposed with the view tree's lifecycle rather than on detach,
            // matching the fragment view's lifetime.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                CustomSettingsTheme {
                    CustomSettingsScreen(
                        onSaved = ::saveSettings,
                        customSettings = CustomSettings(appSettings.provisioningWebViewUrl, appSettings.isAllowScreenshotsGlobal, appSettings.interconnectHostOverrideUrl))
                }
            }
        }
    }

    companion object
}
