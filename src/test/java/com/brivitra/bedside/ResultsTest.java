/*
 * Robolectric tests of the Results pane. Before each test, openResults prepares the host and the
 * device and points the app's settings at SERVER. It then opens the launchpad, chooses the Results
 * menu item and keeps both the window's decor view (root) and the pane fragment's view (pane). The
 * helpers read and drive that state: tap searches only the pane, pick clicks rows of the list
 * under root, and labs reads the lab group names in the order they are laid out. The tests check
 * the shown values, graph and comment pop-ups, the colour of the latest lab value and the order of
 * the lab groups.
 */
package com.brivitra.bedside;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.brivitra.bedside.content.panes.HealthMetricsPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.widgets.GraphView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Readings, lab results with their comments, graphs, the key-results filter and the sorting. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    /**
     * The stub server's base URL, taken from the stub.url system property or else the local
     * default. openResults passes it both to the settings override and to Launchpad.open.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");
    /**
     * The decor view, used for views that sit outside the pane, such as the graph holder, the
     * result list and the close button.
     */
    private View root;
    private View pane;

    @Before
    public void openResults() throws Exception {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        AuditManager.clearBatches(); // the previous test's session, not this device's
        // Set before Launchpad.open runs, so the activity it builds starts with the stub server's
        // URL already in the settings.
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.openMenuItem(activity, "Results");
        // Fails at once if the menu item did not bring up the Results pane, before root and pane
        // are read from the activity.
        assertTrue(activity.getPaneFragment() instanceof HealthMetricsPaneFragment);
        root = activity.getWindow().getDecorView();
        pane = activity.getPaneFragment().getView();
    }

    /** Taps a reading or a lab group on the pane. */
    private void tap(String text) throws Exception {
        // The text serves as the assertion message, so a failure names what was missing.
        // Start.findText skips views that are not VISIBLE, so a hidden text also fails here.
        assertNotNull(text, Start.findText(pane, text));
        Start.tap(pane, text);
        Launchpad.settle(300);
    }

    /**
     * Clicks each current child row of the list whose content DiningTest.showsPart matches the
     * value, passing the child index as both position and id. If no row matches, nothing is
     * clicked.
     */
    private void pick(String value) throws Exception {
        ListView list = root.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (DiningTest.showsPart(list.getChildAt(i), value)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        Launchpad.settle(300);
    }

    /** The lab groups in the order shown. */
    private String labs() {
        // The third child (index 2) of labsView holds the lab groups, and each group's first child
        // is its name. For two groups the result is "White Blood Cell Count;Blood Culture;", and
        // it is empty when there are no groups.
        ViewGroup groups = (ViewGroup) ((ViewGroup) root.findViewById(R.id.labsView)).getChildAt(2);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < groups.getChildCount(); i++) {
            names.append(((android.widget.TextView) ((ViewGroup) groups.getChildAt(i)).getChildAt(0)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void readingsAndLabResultsShowWithTheCommentsOfTheChosenResult() throws Exception {
        // Two readings with their values and one lab with its latest value must all be visible in
        // the pane before anything is tapped.
        for (String shown : new String[]{"Blood Pressure", "128/82", "Pulse", "84", "White Blood Cell Count", "12.1 K/uL"}) {
            assertNotNull(shown, Start.findText(pane, shown));
        }
        tap("Blood Pressure");
        // Tapping a reading puts a GraphView as the holder frame's first child.
        assertTrue(((FrameLayout) root.findViewById(R.id.holder)).getChildAt(0) instanceof GraphView);
        // The graph is closed before the lab group is tapped, so the next tap reaches the pane.
        root.findViewById(R.id.closeButton).performClick();
        Launchpad.settle(500);
        tap("Blood Culture");
        ListView list = root.findViewById(R.id.list);
        // Blood Culture has two results, and row 0 holds the newer, 48-hour one.
        assertEquals(2, list.getChildCount());
        assertTrue(DiningTest.showsPart(list.getChildAt(0), "No growth at 48 hours")); // newest first
        pick("No growth at 48 hours");
        // The newest result has no comments, so once it is chosen the placeholder text appears.
        ProvisioningTest.waitFor(() -> Start.findText(root, "No comments for this result") != null);
        pick("No growth at 24 hours");
        // Choosing the older result brings up both of its comments and removes the placeholder, so
        // the comments follow the chosen row.
        ProvisioningTest.waitFor(() -> Start.findText(root, "No bacteria have grown so far.") != null);
        assertNotNull(Start.findText(root, "Two sets drawn."));
        assertNull(Start.findText(root, "No comments for this result"));
    }

    @Test
    public void aPointOnTheGraphShowsThatResultsComments() throws Exception {
        tap("White Blood Cell Count");
        FrameLayout holder = root.findViewById(R.id.holder);
        GraphView graph = (GraphView) holder.getChildAt(0);
        // The fake holder keeps the callbacks the graph registered. Each callback is told that the
        // surface exists with format 0 and a size of 1000 by 300, the same bounds the touch loop
        // below sweeps.
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(graph).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
            callback.surfaceChanged(surface, 0, 1000, 300);
        }
        Launchpad.settle(500);
        // a finger moves along the time axis until it meets the first (oldest) result
        for (int x = 0; x < 1000 && Start.findText(root, "Elevated, consistent with infection.") == null; x += 10) {
            // Each pass sends a fresh ACTION_DOWN at (x, 150), half of the 300-pixel height, with
            // x stepping 0, 10 … 990. That makes at most 100 presses, and the loop stops as soon
            // as the comment shows.
            long now = SystemClock.uptimeMillis();
            graph.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 150, 0));
            Launchpad.settle(50);
        }
        // Fails if no x from 0 to 990 reached the oldest result's point.
        assertNotNull(Start.findText(root, "Elevated, consistent with infection."));
    }

    /** A lab's latest value is in the alert colour only when that result is abnormal. */
    @Test
    public void onlyAnAbnormalLatestLabValueIsShownInRed() {
        // Group 0 is White Blood Cell Count and group 1 is Blood Culture, and the second child of
        // each group is its latest value. The colours are compared as resolved ints through
        // getColor.
        ViewGroup groups = (ViewGroup) ((ViewGroup) root.findViewById(R.id.labsView)).getChildAt(2);
        android.widget.TextView abnormal = (android.widget.TextView) ((ViewGroup) groups.getChildAt(0)).getChildAt(1); // 12.1 K/uL
        android.widget.TextView normal = (android.widget.TextView) ((ViewGroup) groups.getChildAt(1)).getChildAt(1); // No growth at 48 hours
        assertEquals(root.getContext().getColor(R.color.red_300), abnormal.getCurrentTextColor());
        assertEquals(root.getContext().getColor(R.color.gray_700), normal.getCurrentTextColor());
    }

    @Test
    public void keyResultsComeFirstAndAllResultsSortByTimeOrName() throws Exception {
        assertEquals("White Blood Cell Count;Blood Culture;", labs()); // key results, newest first
        // txtOn switches from key results to all results, which adds Hemoglobin between the two
        // key groups.
        root.findViewById(R.id.txtOn).performClick();
        Launchpad.settle(1000);
        assertEquals("White Blood Cell Count;Hemoglobin;Blood Culture;", labs());
        ((Spinner) root.findViewById(R.id.sortSpinner)).setSelection(1);
        // Spinner position 1 sorts by name, which gives alphabetical order: Blood Culture,
        // Hemoglobin, White Blood Cell Count.
        Launchpad.settle(500);
        assertEquals("Blood Culture;Hemoglobin;White Blood Cell Count;", labs());
    }
}
