package com.brivitra.patientengagement.core.ui.tutorials;

import java.util.HashMap;

/**
 * A tutorial host's settings: id, forced flag, replacement text and step lookup.
 */
public interface TutorialHost {
    void markTutorialFinished(String tutorialId);

    void setForced(boolean isForced);

    HashMap<String, CharSequence> getReplacements();

    boolean isTutorialEnabled();

    boolean hasFinishedTutorial(String tutorialId);
}
