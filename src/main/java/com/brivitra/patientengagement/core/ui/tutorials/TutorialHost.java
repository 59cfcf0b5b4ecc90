package com.brivitra.patientengagement.core.ui.tutorials;

import java.util.HashMap;

/**
 * A tutorial host's settings: finished tutorials, pending flag and replacement text.
 */
public interface TutorialHost {
    void markTutorialFinished(String tutorialId);

    void setTutorialPending(boolean isPending);

    HashMap<String, CharSequence> getReplacements();

    boolean isTutorialEnabled();

    boolean hasFinishedTutorial(String tutorialId);
}
