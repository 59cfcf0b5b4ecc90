/*
 * Manages the screen where a user answers questionnaires. It reuses the parent manager's
 * encounter, title and tutorial handling and keeps swiping off. On pause it reloads the web view,
 * broadcasts the questionnaires-complete action, then passes the pause to the parent.
 */
package com.brivitra.patientengagement.questionnaires;

import android.content.Context;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.mychartweb.WebViewUtil;
import com.brivitra.patientengagement.core.utilities.broadcast.BroadcastManager;

import java.util.Optional;

/**
 * Manager for instances of MyChartWebViewFragment where a user answers questionnaires
 */
public class QuestionnairesAnswerWebViewFragmentManager extends QuestionnairesWebViewFragmentManager {

    private static void sendCompletionBroadcast(Context context) {
        BroadcastManager.sendBroadcastAction(context, "com.brivitra.patientengagement.questionnaires.broadcast.IQuestionnairesComponentAPI.ACTION_QUESTIONNAIRES_COMPLETE");
    }

    private void broadcastCompletion(final MyChartWebViewFragment fragment) {
        Optional.ofNullable(fragment.getContext()).ifPresent(QuestionnairesAnswerWebViewFragmentManager::sendCompletionBroadcast);
    }

    @Override
    public void onPaused(MyChartWebViewFragment fragment) {
        // The reload and the broadcast both run on every pause, not only after a finished
        // workflow. Each one is skipped when the fragment has no context, and super.onPaused
        // always runs last.
        Optional.ofNullable(fragment.getContext()).ifPresent(WebViewUtil::reloadWebView);

        broadcastCompletion(fragment);
        super.onPaused(fragment);
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }
}
