/*
 * Manages the answer-requests web view. create puts the encounter context in the manager's extras,
 * and it is read back into a field when the fragment starts or resumes. The context is used to
 * load the requests tutorial, which is attached on every start and cancelled on creation.
 */
package com.brivitra.patientengagement.requests;

import android.content.Context;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel;

public class RequestsWebViewFragmentManager extends MyChartWebViewFragmentManager {

    private static final String KEY_ENCOUNTER_CONTEXT = "RequestsWebViewFragmentManager.KEY_ENCOUNTER_CONTEXT";
    private EncounterContext encounterContext;
    private PETutorialUIModel tutorialModel;

    /**
     * Use this factory so the context is in the extras before the fragment starts. A null context
     * is stored as is, and on a fresh manager it leaves the tutorial unloaded.
     */
    public static RequestsWebViewFragmentManager create(EncounterContext encounterContext) {
        RequestsWebViewFragmentManager manager = new RequestsWebViewFragmentManager();
        manager.storeEncounterContext(encounterContext);
        return manager;
    }

    @Override
    public void onCreated(MyChartWebViewFragment fragment) {
        super.onCreated(fragment);

        PETutorialController.cancelTutorial(tutorialModel);
    }

    @Override
    public void onStarted(MyChartWebViewFragment fragment){
        super.onStarted(fragment);

        Context context = fragment.getContext();
        // Unlike the questionnaires manager, the early return on a missing context comes before
        // the extras are read, so nothing is cached in that case.
        if (context == null) {
            return;
        }

        if (encounterContext == null) {
            encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
        }

        if (encounterContext != null && tutorialModel == null) {
            tutorialModel = PETutorialController.loadTutorial(context, R.raw.requests_tutorial, encounterContext);
        }
        // Called even when no tutorial could be loaded, in which case a null model is passed.
        PETutorialController.setTutorial(tutorialModel, fragment);
    }

    public void storeEncounterContext(EncounterContext context) {
        getExtras().putParcelable(KEY_ENCOUNTER_CONTEXT, context);
    }

    @Override
    public void onResumed(MyChartWebViewFragment fragment) {
        super.onResumed(fragment);

        // Each resume with a stored context reloads the tutorial, replacing the model kept by
        // onStarted.
        if(getExtras().containsKey(KEY_ENCOUNTER_CONTEXT) && getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT) != null){
            encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
            tutorialModel = PETutorialController.loadTutorial(fragment.getContext(), R.raw.requests_tutorial, encounterContext);
        }
    }
}
