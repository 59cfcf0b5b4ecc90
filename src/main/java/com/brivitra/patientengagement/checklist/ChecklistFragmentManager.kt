/*
 * Manages the checklist tutorial across a web view fragment's lifecycle callbacks, which share the
 * encounterContext and tutorialModel fields. The encounter context travels in the extras bundle
 * set by newInstance and is read back from there. onStarted fills in the context and model only
 * when they are missing, then attaches the model to the fragment. onResumed rereads the context
 * and reloads the model every time, and onCreated cancels whatever model is held.
 */
package com.brivitra.patientengagement.checklist

import android.os.Bundle
import com.brivitra.patientengagement.core.R
import com.brivitra.patientengagement.core.compat.getBundleValue
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager
import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel

class ChecklistFragmentManager: MyChartWebViewFragmentManager() {

    private var encounterContext: EncounterContext? = null
    private var tutorialModel: PETutorialUIModel? = null

    companion object {
        private const val KEY_ENCOUNTER_CONTEXT = "KEY_ENCOUNTER_CONTEXT"

        /**
         * The context is stored as a Parcelable under KEY_ENCOUNTER_CONTEXT, so the lifecycle
         * callbacks can read it back from extras.
         */
        fun newInstance(encounterContext: EncounterContext): ChecklistFragmentManager {
            val bundle = Bundle()
            bundle.putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext)
            val fragmentManager = ChecklistFragmentManager()
            fragmentManager.setExtras(bundle)
            return fragmentManager
        }
    }

    override fun onCreated(fragment: MyChartWebViewFragment) {
        super.onCreated(fragment)
        // On a first creation tutorialModel is still null, so whatever this cancels is only a
        // model held from earlier callbacks.
        PETutorialController.cancelTutorial(tutorialModel)
    }

    override fun onStarted(fragment: MyChartWebViewFragment) {
        super.onStarted(fragment)
        // Stops early when the fragment has no context, since loading the tutorial needs one.
        fragment.context ?: return

        if (encounterContext == null) {
            encounterContext = extras.getBundleValue(KEY_ENCOUNTER_CONTEXT, EncounterContext::class.java)
        }
        // Before the first onResumed the model is loaded here.
        if (tutorialModel == null && encounterContext != null) {
            tutorialModel = PETutorialController.loadTutorial(fragment.context, R.raw.checklist_tutorial, encounterContext)
        }
        // This runs even when the model is still null, for example when the extras held no
        // encounter context.
        PETutorialController.setTutorial(tutorialModel, fragment)
    }

    override fun onResumed(fragment: MyChartWebViewFragment) {
        super.onResumed(fragment)

        // Unlike onStarted, this rereads the context and reloads the model on every resume,
        // replacing any model loaded earlier.
        encounterContext = extras.getBundleValue(KEY_ENCOUNTER_CONTEXT, EncounterContext::class.java)
        if (encounterContext != null) {
            tutorialModel = PETutorialController.loadTutorial(fragment.context, R.raw.checklist_tutorial, encounterContext)
        }
    }
}
