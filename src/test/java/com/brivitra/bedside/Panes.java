package com.brivitra.bedside;

import android.view.View;

/** Opens a feature pane from the launchpad's menu. */
final class Panes {

    private Panes() {
    }

    static LaunchpadActivity open(String server, String menuName) throws Exception {
        AuditManager.clearBatches(); // an earlier test's audit entries outlive its patient in this JVM
        LaunchpadActivity activity = Launchpad.open(server).get();
        Launchpad.openMenuItem(activity, menuName);
        return activity;
    }

    /** Waits for the text to show, then taps the clickable view that holds it. */
    static void tap(View root, String text) throws Exception {
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(root, text) != null);
        View view = ProvisioningTest.findText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
