/*
 * Exercises patient education against the local server: reading a prescribed title point by point,
 * opening a problem's inline education, and a title with no pages. The first test ticks Done on
 * each point and closes the title. It then checks the pane layout, and also the stored statuses
 * through a separate authenticated request run in the background. The inline-education test reads
 * the HTML a WebView was loaded with by reflection, since nothing is rendered. Error cases are
 * checked through the latest dialog Robolectric recorded.
 */
package com.brivitra.bedside;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.enums.LearnerStatusEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.education.PatientEducationElementUIModel;
import com.brivitra.bedside.uimodels.education.PatientEducationListUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/** The prescribed titles, one title's pages, each point marked done, the statuses saved when the book closes. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest {
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @Test
    public void readsATitleAndMarksItDone() throws Exception {
        LaunchpadActivity activity = Panes.open(SERVER, "Education");
        View root = activity.getWindow().getDecorView();
        Panes.tap(root, "Understanding Pneumonia");
        for (String point : new String[]{"What pneumonia is", "Taking your antibiotics"}) {
            // Each point is waited for because the pages load asynchronously after the title is
            // tapped.
            ProvisioningTest.waitFor(() -> ProvisioningTest.findText(root, point) != null);
            // Relies on the item layout: the status buttons sit in the label's parent's third
            // child, and Done is that group's first child.
            ViewGroup item = (ViewGroup) ProvisioningTest.findText(root, point).getParent();
            ((ViewGroup) item.getChildAt(2)).getChildAt(0).performClick(); // Done
        }
        // Closing the title is what saves the statuses, so the server check must come after it.
        Panes.tap(root, activity.getString(R.string.button_close));
        // the pane lists the title as completed (its second list) and the server holds both points done
        ProvisioningTest.waitFor(() -> ProvisioningTest.findText(root, "Taking your antibiotics") == null);
        // The title row is the label's grandparent, and index 2 in its container is where the
        // completed list sits.
        View completed = (View) ProvisioningTest.findText(root, "Understanding Pneumonia").getParent().getParent();
        assertEquals(2, ((ViewGroup) completed.getParent()).indexOfChild(completed));
        // A one-element array lets the anonymous callback pass its result out while the reference
        // stays effectively final for the wait below.
        PatientEducationListUIModel[] stored = {null};
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new BasicNameValuePair("titleId", "ED1"));
        // The request runs in the background and reports through the callback. Only onDataLoaded
        // records anything, so an error leaves stored[0] null and the wait fails.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(null, new DataCallback<PatientEducationListUIModel, Object>() {
            public void onLoadProgress(long progress, long total, Object context) { }
            public void onRequestStarted(Object context) { }
            public void onDataLoaded(PatientEducationListUIModel data, Object context) { stored[0] = data; }
            public void onError(String reason, Object context) { }
        }), new AuthenticatedWebRequest(UriTemplateEnum.Education_GetOnePatientPrescribedEducationTitle, params, PatientEducationListUIModel.class));
        ProvisioningTest.waitFor(() -> stored[0] != null);
        // Both points must come back, each with DONE as its last status.
        assertEquals(2, stored[0].size());
        for (PatientEducationElementUIModel point : stored[0]) {
            assertEquals(LearnerStatusEnum.DONE, point.getLastStatus());
        }
    }

    @Test
    public void problemOpensItsInlineEducation() throws Exception {
        // Audit batches left from a previous test's session are cleared before signing in.
        AuditManager.clearBatches();
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.finishTutorial(activity);
        View root = activity.getWindow().getDecorView();
        Panes.tap(root, "Community acquired pneumonia");
        // The WebView draws nothing under Robolectric, so the test waits for the expected phrase
        // in the HTML it was loaded with.
        ProvisioningTest.waitFor(() -> shownHtml(activity.findViewById(R.id.ModalHolder)).contains("take your antibiotics"));
        // a problem whose key has no resource on the server
        activity.findViewById(R.id.closeButton).performClick();
        // Lets the modal close before the next problem is tapped in the content view.
        Launchpad.settle(300);
        Panes.tap(activity.findViewById(R.id.content), "Hypertension");
        // A problem with no resource shows a dialog with the no-results text instead of the modal.
        ProvisioningTest.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ProvisioningTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.inlineeducation_noExternalResults)) != null);
    }

    @Test
    public void titleWithoutPagesShowsTheLoadingError() throws Exception {
        LaunchpadActivity activity = Panes.open(SERVER, "Education");
        Panes.tap(activity.getWindow().getDecorView(), "Using an Incentive Spirometer");
        // The dialog must be showing, not only created, and must carry the loading-error text.
        ProvisioningTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ProvisioningTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.education_loadingError)) != null);
    }

    private static String shownHtml(View view) {
        if (view instanceof WebView) {
            // Reads the htmlData field by reflection. String.valueOf turns an absent value into
            // the text "null" instead of throwing.
            return String.valueOf((Object) ReflectionHelpers.getField(view, "htmlData"));
        }
        String html = "";
        // Joins the HTML of every WebView under the view, depth first. A tree with no WebView
        // gives an empty string, which contains no phrase.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            html += shownHtml(((ViewGroup) view).getChildAt(i));
        }
        return html;
    }
}
