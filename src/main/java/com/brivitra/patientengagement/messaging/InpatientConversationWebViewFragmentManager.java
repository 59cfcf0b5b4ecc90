/*
 * Drives an inpatient conversation web view. The encounter context travels in the manager's extras
 * bundle: create() stores it there, and onStarted or onResumed copies it into a field. From that
 * field the manager loads the messages tutorial for the encounter and attaches it to the fragment.
 * Creation cancels any tutorial already held. On pause it launches the MyChartRef component and
 * refreshes the "WB_MESSAGES" badge.
 */
package com.brivitra.patientengagement.messaging;

import android.content.Context;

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

public class InpatientConversationWebViewFragmentManager extends MyChartWebViewFragmentManager {
    /**
     * The class-name prefix keeps this extras key apart from MyDocumentsWebViewFragmentManager's
     * key with the same suffix.
     */
    private static final String KEY_ENCOUNTER_CONTEXT = "InpatientConversationWebViewFragmentManager.KEY_ENCOUNTER_CONTEXT";

    private PETutorialUIModel tutorialUiModel;
    private EncounterContext encounterContext;

    /**
     * The context goes only into extras, not into the field, so encounterContext stays null until
     * the fragment reaches onStarted or onResumed.
     */
    public static InpatientConversationWebViewFragmentManager create(EncounterContext fromEncounterContext) {
        InpatientConversationWebViewFragmentManager manager = new InpatientConversationWebViewFragmentManager();
        manager.setEncounterContext(fromEncounterContext);
        return manager;
    }

    @Override
    public void onCreated(MyChartWebViewFragment fragment) {
        super.onCreated(fragment);
        // On a newly created manager onStarted has not yet run, so tutorialUiModel is still null
        // at this point.
        PETutorialController.cancelTutorial(tutorialUiModel);
    }

    @Override
    public void onStarted(MyChartWebViewFragment fragment) {
        super.onStarted(fragment);
        Context fragmentContext = fragment.getContext();
        // The field is filled lazily from extras on the first start and kept on later starts.
        if (encounterContext == null)
            encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
        // The encounter context is restored even when the fragment has no context; only the
        // tutorial work is skipped.
        if (fragmentContext == null)
            return;

        // The model is loaded once here, but onResumed may replace it afterwards.
        if (encounterContext != null && tutorialUiModel == null)
            tutorialUiModel = PETutorialController.loadTutorial(fragmentContext, R.raw.messages_tutorial, encounterContext);
        if (encounterContext != null)
            PETutorialController.setTutorial(tutorialUiModel, fragment);
    }

    public void setEncounterContext(EncounterContext from) {
        getExtras().putParcelable(KEY_ENCOUNTER_CONTEXT, from);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onResumed(MyChartWebViewFragment fragment) {
        super.onResumed(fragment);
        // The check runs on every resume, so whenever extras hold a non-null context both the
        // field and the tutorial model are refreshed, replacing what onStarted loaded.
        if (getExtras().containsKey(KEY_ENCOUNTER_CONTEXT) && getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT) != null) {
            this.encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
            tutorialUiModel = PETutorialController.loadTutorial(fragment.getContext(), R.raw.messages_tutorial, encounterContext);
        }
    }

    @Override
    public void onPaused(MyChartWebViewFragment fragment){
        super.onPaused(fragment);
        Context context = fragment.getContext();
        // This local shadows the field and reads extras directly, so the badge refresh works even
        // if onStarted never filled the field.
        EncounterContext encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
        if (context == null)
            return;

        // A null component lookup simply skips that component's call.
        IMyChartRefAPI myChartRef = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI.class);
        if (myChartRef != null) {
            myChartRef.launchMyChart(context);
        }

        // The badge refresh needs an encounter, so it is skipped when extras hold none.
        if (encounterContext != null) {
            IMyChartNowAPI myChartNow = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI.class);
            if (myChartNow != null) {
                myChartNow.refreshBadgeForFeature(context, encounterContext, "WB_MESSAGES");
            }
        }
    }
}
