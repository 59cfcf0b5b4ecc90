package com.brivitra.bedside.uimodels.dining;

/**
 * This object is stored with a linked patient and contains information about how the
 * dining service is configured.
 */
public class DiningSettings {

    /**
     * Defaults to false, so a new settings object does not hide DV values.
     */
    private boolean dvHidden;

    public boolean isDvHidden() {
        return dvHidden;
    }

    public void setDvHidden(boolean dvHidden) {
        this.dvHidden = dvHidden;
    }
}
