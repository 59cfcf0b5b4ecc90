/*
 * Shows a patient's mobile-optimized web page with a tutorial over it. newInstance stores the
 * patient context and tutorial resource id in the extras. Each resume of the fragment reads them
 * back, loads the tutorial and attaches it, and each creation cancels the tutorial held from
 * before.
 */
package com.brivitra.bedside.utilities;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel;

/**
 * Web view manager for a mobile-optimized page of the given patient that shows the given tutorial.
 * The patient context and tutorial are kept in the extras.
 */
public class GenericMOViewFragmentManager extends MyChartWebViewFragmentManager {
    private static final String KEY_PATIENT_CONTEXT = "GenericMOViewFragmentManager.KEY_PATIENT_CONTEXT";
    private static final String KEY_TUTORIAL_RES_ID = "GenericMOViewFragmentManager.KEY_TUTORIAL_RES_ID";

    /**
     * Set only in onResumed, so it is null until the first resume and afterwards holds the
     * tutorial from the latest one.
     */
    private PETutorialUIModel tutorialUiModel;

    public static GenericMOViewFragmentManager newInstance(PatientContext patientContext, int tutorialRawResId) {
        GenericMOViewFragmentManager manager = new GenericMOViewFragmentManager();
        manager.getExtras().putParcelable(KEY_PATIENT_CONTEXT, patientContext);
        manager.getExtras().putInt(KEY_TUTORIAL_RES_ID, tutorialRawResId);
        return manager;
    }

    @Override
    public void onCreated(MyChartWebViewFragment fragment) {
        super.onCreated(fragment);
        // Cancels whatever the last resume loaded; on a first creation this is still null.
        PETutorialController.cancelTutorial(tutorialUiModel);
    }

    @Override
    public void onResumed(MyChartWebViewFragment fragment) {
        super.onResumed(fragment);
        PatientContext patientContext = getExtras().getParcelable(KEY_PATIENT_CONTEXT);
        // With no patient context, or with the fragment detached, nothing is reloaded and the
        // tutorial from an earlier resume stays in place.
        if (patientContext != null && fragment.getContext() != null) {
            tutorialUiModel = PETutorialController.loadTutorial(fragment.getContext(), getExtras().getInt(KEY_TUTORIAL_RES_ID), patientContext);
            PETutorialController.setTutorial(tutorialUiModel, fragment);
        }
    }
}
