/*
 * Ties the continuing care tutorial and badge refresh to the lifecycle callbacks of a MyChart web
 * view fragment. The encounter context is kept in the manager's extras by setEncounterContext and
 * is copied into a field on start or resume. The tutorial model is built from a raw resource with
 * that context. The call order matters: onStarted loads the model if it is still missing and
 * attaches it to the fragment, each onResumed rebuilds it from the extras, and onCreated cancels
 * whichever model is held at that moment.
 */
package com.brivitra.patientengagement.continuingcare;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowAPI;
import com.brivitra.patientengagement.core.component.IMyChartRefAPI;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragmentManager;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialController;
import com.brivitra.patientengagement.core.ui.tutorials.PETutorialUIModel;

/**
 * Runs the continuing care tutorial across the web view lifecycle. It is loaded on resume, shown
 * on start and cancelled on create. On retry it launches MyChart and refreshes the feature badge. The
 * encounter context is stored in the extras under KEY_ENCOUNTER_CONTEXT.
 */
public class ContinuingCareWebViewFragmentManager extends MyChartWebViewFragmentManager {

    /**
     * Prefixed with the class name to keep it apart from other keys in the same extras.
     */
    private static final String KEY_ENCOUNTER_CONTEXT = "ContinuingCareWebViewFragmentManager.KEY_ENCOUNTER_CONTEXT";

    /**
     * Stays null until onStarted or onResumed has loaded it. It is replaced on every resume that
     * finds a context in the extras.
     */
    private PETutorialUIModel tutorialModel;
    /**
     * setEncounterContext writes only the extras, never this field, so the field is filled later
     * in onStarted or onResumed.
     */
    private EncounterContext encounterContext;

    public ContinuingCareWebViewFragmentManager() {
        super();
    }

    /**
     * The context goes into the extras, which onStarted, onResumed and onRetry all read.
     */
    public static ContinuingCareWebViewFragmentManager newInstance(EncounterContext encounterContext) {
        ContinuingCareWebViewFragmentManager continuingCareWebViewFragmentManager = new ContinuingCareWebViewFragmentManager();
        continuingCareWebViewFragmentManager.setEncounterContext(encounterContext);
        return continuingCareWebViewFragmentManager;
    }

    @Override
    public void onCreated(@NonNull MyChartWebViewFragment fragment) {
        super.onCreated(fragment);
        // tutorialModel is null until an earlier start or resume on this manager has loaded one,
        // so a first creation passes null here.
        PETutorialController.cancelTutorial(tutorialModel);
    }

    @Override
    public void onStarted(@NonNull MyChartWebViewFragment fragment) {
        super.onStarted(fragment);
        Context context = fragment.getContext();
        // Filled before the context check, so the field is set even when the fragment has no
        // context.
        if (encounterContext == null) encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);

        // Without a context the tutorial cannot be loaded, so nothing more happens.
        if (context == null) return;

        if (encounterContext != null) {
            // Before the first onResumed the model is loaded here.
            if (this.tutorialModel == null) this.tutorialModel = PETutorialController.loadTutorial(context, R.raw.continuingcare_tutorial, encounterContext);
            // Runs on every start, so a restarted fragment gets the cached model back.
            PETutorialController.setTutorial(this.tutorialModel, fragment);
        }
    }

    public void setEncounterContext(@NonNull EncounterContext encounterContext) {
        // A field set by an earlier start keeps its old value until the next onResumed overwrites
        // it from here.
        this.getExtras().putParcelable(KEY_ENCOUNTER_CONTEXT, encounterContext);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onResumed(@NonNull MyChartWebViewFragment fragment) {
        super.onResumed(fragment);
        // Both checks matter: a key stored with a null value passes containsKey, and in that case
        // the field and model are left as they were.
        if (getExtras().containsKey(KEY_ENCOUNTER_CONTEXT) && getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT) != null) {
            EncounterContext encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
            this.encounterContext = encounterContext;
            // Each resume builds a new model and replaces the one attached in onStarted, so a
            // later onCreated cancels this newer instance.
            this.tutorialModel = PETutorialController.loadTutorial(fragment.getContext(), R.raw.continuingcare_tutorial, encounterContext);
        }
    }

    /**
     * Launches MyChart and, when an encounter context is stored, refreshes the feature badge.
     * @param fragment The MyChartWebViewFragment being retried
     */
    @Override
    public void onRetry(@NonNull MyChartWebViewFragment fragment) {
        super.onRetry(fragment);

        Context context = fragment.getContext();
        // Read from the extras rather than the field, so the badge follows whatever
        // setEncounterContext stored last.
        EncounterContext extraContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);

        // Without a context neither the MyChart launch nor the badge refresh can run.
        if (context == null) return;

        // A null provider result skips only the launch. The badge refresh below still runs.
        IMyChartRefAPI myChartRefAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI.class);
        if(myChartRefAPI != null) myChartRefAPI.launchMyChart(context);

        // Managers built without a stored context, such as the default manager created by
        // ContinuingCareComponentAPI, skip the badge refresh.
        if(extraContext != null) {
            IMyChartNowAPI myChartNowAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI.class);
            // "WB_CONTINUINGCARE" is passed as the feature ID.
            if(myChartNowAPI != null) myChartNowAPI.refreshBadgeForFeature(context, extraContext, "WB_CONTINUINGCARE");
        }
    }
}
