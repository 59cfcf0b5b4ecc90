/*
 * Runs lifecycle hooks for the friends and family updates web fragment. The encounter context
 * travels in the manager's extras bundle under "KEY_ENCOUNTER_CONTEXT", and the start and resume
 * hooks read it back from there. That context is used to load the feature's tutorial model from a
 * raw resource, and the model is attached to the fragment on each start. On creation, any pending
 * tutorial is cancelled and the MyChartRef and MyChartNow components are notified, the latter to
 * refresh the "WB_UPDATES" badge for the encounter.
 */
package com.brivitra.patientengagement.friendsandfamilyupdates

import android.os.Bundle
import com.brivitra.patientengagement.core.component.ComponentAPIKey
import com.brivitra.patientengagement.core.component.ComponentAPIProvider
import com.brivitra.patientengagement.core.component.IMyChartNowAPI
import com.brivitra.patientengagement.core.component.IMyChartRefAPI
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compat.getBundleValue
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel

class FriendsAndFamilyUpdatesWebFragmentManager : MyChartWebViewFragmentManager() {
    /**
     * Filled lazily from extras, since the manager can exist before a fragment starts.
     */
    private var encounterContext : EncounterContext? = null
    /**
     * Shared by onCreated, onStarted and onResumed; it stays null until a start or resume finds an
     * encounter context.
     */
    private var tutorialModel: PETutorialUIModel? = null

    /**
     * Each notification is skipped, not failed, when its component is not registered; with no
     * context, neither is sent.
     */
    private fun notifyComponents(fragment: MyChartWebViewFragment) {
        val context = fragment.context ?: return

        // Notify myChartRef
        val componentAPIProvider: ComponentAPIProvider = ComponentAPIProvider.instance
        val myChartRef: IMyChartRefAPI? = componentAPIProvider.getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI::class.java)
        myChartRef?.launchMyChart(context)

        // Notify myChartNow
        fragment.webArgs.encounterContext?.let { encounterContext ->
            val componentAPIProvider: ComponentAPIProvider = ComponentAPIProvider.instance
            // The return leaves notifyComponents, since let is inline; the MyChartRef notice above
            // has already been sent by then.
            val myChartNow : IMyChartNowAPI = componentAPIProvider.getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI::class.java) ?: return
            myChartNow.refreshBadgeForFeature(context, encounterContext, "WB_UPDATES")
        }
    }

    override fun onCreated(fragment: MyChartWebViewFragment) {
        super.onCreated(fragment)
        // Cancels whatever model a previous start or resume loaded before the components are
        // notified.
        PETutorialController.cancelTutorial(tutorialModel)
        notifyComponents(fragment)
    }

    override fun onStarted(fragment: MyChartWebViewFragment) {
        super.onStarted(fragment)
        fragment.context ?: return
        // Only the first start reads extras; later starts reuse the stored context.
        if (this.encounterContext == null) {
            this.encounterContext = extras.getBundleValue("KEY_ENCOUNTER_CONTEXT", EncounterContext::class.java)
        }
        // onResumed runs after onStarted, so on the first start the model is loaded here.
        if (tutorialModel == null) {
            encounterContext?.let { tutorialModel = PETutorialController.loadTutorial(fragment.context, R.raw.friendsandfamilyupdates_tutorial, it) }
        }
        // Runs on every start even if the model is still null, for example when extras hold no
        // encounter context.
        PETutorialController.setTutorial(tutorialModel, fragment)
    }

    override fun onResumed(fragment: MyChartWebViewFragment) {
        super.onResumed(fragment)
        // Unlike onStarted, each resume re-reads the context and reloads the tutorial, replacing
        // the model that the next start will attach.
        encounterContext = extras.getBundleValue("KEY_ENCOUNTER_CONTEXT", EncounterContext::class.java)
        encounterContext?.let { tutorialModel = PETutorialController.loadTutorial(fragment.context, R.raw.friendsandfamilyupdates_tutorial, it) }
    }

    companion object {
        /**
         * Stores the context in extras rather than a field so it comes back through setExtras and
         * the lifecycle hooks.
         */
        fun newInstance(encounterContext: EncounterContext) : FriendsAndFamilyUpdatesWebFragmentManager {
            val extras = Bundle()
            extras.putParcelable("KEY_ENCOUNTER_CONTEXT", encounterContext)
            val instance = FriendsAndFamilyUpdatesWebFragmentManager()
            instance.setExtras(extras)
            return instance
        }
    }
}
