/*
 * Drives the questionnaire list and review screen for an encounter. The encounter context travels
 * in the manager's extras and is cached in a field the first time the fragment starts, and again
 * on each resume. With it the manager fetches a replacement host title, loads and attaches the
 * screen tutorial, and on retry refreshes the questionnaires badge. A finished flag, set when the
 * workflow completes or the screen closes, suppresses the community error from then on.
 */
package com.brivitra.patientengagement.questionnaires;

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
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.SuccessCallback;

/**
 * Manager for instances of MyChartWebViewFragment where a user view list of questionnaires or view existing answers to questionnaires
 */
public class QuestionnairesWebViewFragmentManager extends MyChartWebViewFragmentManager {

    private static final String KEY_ENCOUNTER_CONTEXT = "QuestionnairesWebViewFragmentManager.KEY_ENCOUNTER_CONTEXT";
    /**
     * Cache of the extras entry. It stays null until onStarted or onResumed reads a non-null value
     * back.
     */
    private EncounterContext encounterContext;
    private PETutorialUIModel tutorialModel;
    /**
     * Set by close and by onWorkflowCompleteAndClose and never cleared, so once it is true every
     * later showCommunityError call on this manager is ignored.
     */
    private boolean finished;

    @Override
    public void onCreated(MyChartWebViewFragment fragment) {
        super.onCreated(fragment);

        // Runs on fragment creation, before onStarted attaches a tutorial, and is handed whatever
        // model an earlier start of this manager left. On a fresh manager that model is still
        // null.
        PETutorialController.cancelTutorial(tutorialModel);
    }

    @Override
    public void onStarted(final MyChartWebViewFragment fragment) {
        super.onStarted(fragment);

        final Context context = fragment.getContext();
        if (encounterContext == null) {
            // Filled before the context check, so the cached encounter is set even when the
            // fragment has already lost its context.
            encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
        }
        if (context == null) {
            return;
        }

        if (encounterContext != null) {
            IMyChartNowAPI nowAPI = ComponentAPIProvider.getDefaultProvider()
                    .getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI.class);
            if (nowAPI != null) {
                nowAPI.fetchData(context, encounterContext,
                        "WB_QUESTIONNAIRES", new SuccessCallback<String>() {
                            @Override
                            public void onSuccess(String title) {
                                // The title arrives through the callback; a blank result keeps the
                                // existing host title.
                                if (!StringUtils.isBlank(title)) {
                                    fragment.setHostTitle(title);
                                }
                            }
                        });
            }

            // The tutorial is loaded once and reused across starts, but it is attached to the
            // fragment on every start.
            if (tutorialModel == null) {
                tutorialModel = PETutorialController.loadTutorial(context, R.raw.questionnaires_tutorial, encounterContext);
            }
            PETutorialController.setTutorial(tutorialModel, fragment);
        }
    }

    @Override
    protected void onWorkflowCompleteAndClose(MyChartWebViewFragment fragment) {
        super.onWorkflowCompleteAndClose(fragment);
        finished = true;
    }

    public void setEncounterContext(EncounterContext context) {
        getExtras().putParcelable(KEY_ENCOUNTER_CONTEXT, context);
    }

   @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public void onResumed(MyChartWebViewFragment fragment) {
        super.onResumed(fragment);

        // Each resume with a non-null stored context replaces both the cached context and the
        // tutorial model. This picks up a context stored after the first start.
        if (getExtras().containsKey(KEY_ENCOUNTER_CONTEXT) && getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT) != null) {
            encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
            tutorialModel = PETutorialController.loadTutorial(fragment.getContext(), R.raw.questionnaires_tutorial, encounterContext);
        }
    }

    @Override
    public void showCommunityError(MyChartWebViewFragment fragment) {
        // After the workflow has completed or the screen has been closed, a community error is
        // swallowed instead of shown.
        if (!finished) {
            super.showCommunityError(fragment);
        }
    }

    @Override
    public void close(MyChartWebViewFragment fragment) {
        super.close(fragment);

        finished = true;
    }

    @Override
    public void onRetry(MyChartWebViewFragment fragment) {
        super.onRetry(fragment);

        final Context context = fragment.getContext();
        // Reads the context straight from the extras rather than the cached field. The referral
        // component is launched first, then the WB_QUESTIONNAIRES badge is refreshed when an encounter is
        // stored. A missing component is skipped.
        final EncounterContext encounterContext = getExtras().getParcelable(KEY_ENCOUNTER_CONTEXT);
        if (context == null) {
            return;
        }

        IMyChartRefAPI myChartRefAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartRef, IMyChartRefAPI.class);
        if (myChartRefAPI != null) {
            myChartRefAPI.launchMyChart(context);
        }

        if (encounterContext != null){
            IMyChartNowAPI nowAPI = ComponentAPIProvider.getDefaultProvider().getComponent(ComponentAPIKey.MyChartNow, IMyChartNowAPI.class);
            if (nowAPI != null) {
                nowAPI.refreshBadgeForFeature(context, encounterContext, "WB_QUESTIONNAIRES");
            }
        }
    }
}
