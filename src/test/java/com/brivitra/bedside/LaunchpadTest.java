/*
 * Tests the launchpad after sign-in against the local server: the home card and menu, menu
 * notifications, switching admission and patient, and the profile popup with nickname, proxy
 * relationship and photos. Each test signs in through Launchpad.open and then drives views
 * directly. It compares what shows with the server's JSON, read back over /Stored. stored both
 * reads that state and flips server switches such as relatedAdmissions; every test that turns the
 * switch on turns it off again in finally. find and lastCard locate shown views by type or
 * position rather than by id.
 */
package com.brivitra.bedside;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.bedside.content.panes.NotesPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.uimodels.menu.MenuUIModel;
import com.brivitra.bedside.widgets.VoiceEditTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Scanner;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, menu and patient picker, profile: from the sign-in to the launchpad. */
@RunWith(RobolectricTestRunner.class)
public class LaunchpadTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
        // Clears audit batches so a previous test's session does not carry into this sign-in.
        AuditManager.clearBatches();
    }

    @Test
    public void homeShowsThePatientCardAndTheMenuOpensAPane() throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        View root = activity.getWindow().getDecorView();
        // Menu entries, a vital sign with its reading, a problem and a medication from the server
        // data must all show on the home screen.
        for (String text : new String[]{"Schedule", "Care Team", "Dining", "Entertainment", "Blood Pressure", "128/82", "Asthma", "Ceftriaxone 1 g IV daily"}) {
            assertNotNull(text, Start.findText(root, text));
        }
        String name = BedsideApplication.instance.getCurrentUser().getDisplayName();
        // The greeting must end with a comma, a space and the signed-in user's display name.
        assertTrue(name, ((TextView) activity.findViewById(R.id.greetingString)).getText().toString().endsWith(", " + name));
        Launchpad.openMenuItem(activity, "Notes");
        assertTrue(activity.getPaneFragment() instanceof NotesPaneFragment);
    }

    @Test
    public void homeCardHeadersTakeThePatientsColor() throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        TextView header = (TextView) Start.findText(activity.getWindow().getDecorView(), activity.getString(R.string.home_problemsHeader));
        // An admitted patient's card shows its section headers in the patient's own color
        assertEquals(BedsideApplication.instance.getCurrentPatient().getColorSeed(), header.getCurrentTextColor());
    }

    @Test
    public void menuEntriesShowTheirOwnFeaturesNotifications() throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.openMenuItem(activity, "Messages");
        // the Messages pane has its entry's notifications loaded again
        Launchpad.until(() -> MenuUIModel.getCachedMenu().findItemByFeature(BedsideFeatureEnum.MESSAGES).Details != null);
        Launchpad.settle(300);
        View root = activity.getWindow().getDecorView();
        JsonArray events;
        // The expected count comes from the server's stored schedule for the admission rather than
        // a fixed number, so it holds at any time of day.
        try (InputStreamReader in = new InputStreamReader(new URL(SERVER + "/Stored/charts").openStream())) {
            events = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("Response").getAsJsonObject("CSN-5001").getAsJsonArray("Schedule");
        }
        // The window runs from now to the start of tomorrow in the device's time zone. At 14:00,
        // an event at 15:00 counts, but one at 09:00 or one tomorrow does not.
        long now = System.currentTimeMillis(), end = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        int coming = 0;
        for (JsonElement event : events) {
            // StartInstant is written as /Date(millis...)/. The regex keeps only the signed
            // number, so "/Date(5000)/" becomes 5000.
            long start = Long.parseLong(event.getAsJsonObject().get("StartInstant").getAsString().replaceAll("/Date\\((-?\\d+).*", "$1"));
            coming += start >= now && start < end ? 1 : 0;
        }
        // an entry's second child lists its notifications, a row each: none for Messages, the events still to come today for Schedule
        assertEquals(0, ((ViewGroup) ((ViewGroup) root.findViewWithTag("MENU-MESSAGES")).getChildAt(1)).getChildCount());
        assertEquals(coming, ((ViewGroup) ((ViewGroup) root.findViewWithTag("MENU-SCHEDULE")).getChildAt(1)).getChildCount());
    }

    @Test
    public void visitsSwitchToThePastAdmission() throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.openMenuItem(activity, "Visits");
        // Tapping the past visit starts a new launchpad for that admission.
        Start.tap(activity.getWindow().getDecorView(), "Cough");
        Intent next = null;
        // Polls up to 100 times at 50 ms for the activity start the application shadow records.
        for (int i = 0; i < 100 && next == null; i++) {
            Launchpad.settle(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The current admission has already switched before the new activity is built.
        assertEquals("CSN-4007", BedsideApplication.instance.getCurrentAdmissionId());
        // Robolectric records started activities without launching them, so the test builds one
        // from the recorded intent.
        LaunchpadActivity switched = Robolectric.buildActivity(LaunchpadActivity.class, next).setup().windowFocusChanged(true).get();
        Launchpad.settle(1500);
        View root = switched.getWindow().getDecorView();
        // Formatting the notice with an empty argument gives its fixed prefix, which is then
        // matched with startsWith.
        String notice = switched.getString(R.string.home_pastAdmissionNoticeLabel, "");
        assertNotNull(find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith(notice)));
        // That admission's bed has no TV, so its launchpad shows no TV settings button
        assertFalse(switched.getSupportActionBar().getCustomView().findViewById(R.id.tvSettingsButton).isShown());
    }

    @Test
    public void patientPickerSwitchesToTheNewborn() throws Exception {
        // Turns on the server's related admission so the picker shows two patients. The finally
        // block turns it off again.
        stored("relatedAdmissions?on=true");
        try {
            LaunchpadActivity activity = Launchpad.open(SERVER).get();
            Launchpad.finishTutorial(activity);
            ViewGroup circles = activity.findViewById(R.id.patientPickerCircleContainer);
            assertEquals(2, circles.getChildCount());
            // Taps each circle at most once, stopping when the current patient is the newborn, so
            // the test does not assume which circle that is.
            for (int i = 0; i < 2 && !"Riley".equals(BedsideApplication.instance.getCurrentPatient().getShortName()); i++) {
                // Each circle is tapped with raw touch events: a down, then an up 10 ms later, at
                // (5, 5).
                circles.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
                circles.getChildAt(i).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
                Launchpad.settle(1000);
            }
            assertEquals("PAT2", BedsideApplication.instance.getCurrentPatient().getId());
            assertNotNull(Start.findText(activity.findViewById(R.id.patientPicker), "Riley"));
        } finally {
            stored("relatedAdmissions?on=false");
        }
    }

    @Test
    public void profileSavesTheNicknameAndShowsItAgain() throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.finishTutorial(activity);
        activity.findViewById(R.id.settingsButton).performClick();
        Launchpad.settle(1000);
        View root = activity.getWindow().getDecorView();
        // Each switch of the profile says what it is
        assertNull(find(root, v -> v instanceof Switch && ((Switch) v).getText().length() == 0));
        // The nickname is Jo followed by the nanoTime remainder, which makes a repeat of the
        // previously stored value unlikely, so the wait sees this save.
        String nickname = "Jo" + System.nanoTime() % 1000;
        ((VoiceEditTextView) find(root, v -> v instanceof VoiceEditTextView)).setText(nickname);
        Start.tap(root, activity.getString(R.string.button_save));
        // Waits for the nickname in the server's stored users JSON, then checks that the greeting
        // ends with it.
        ProvisioningTest.waitFor(() -> stored("users").contains("\"Nickname\":\"" + nickname + "\""));
        Launchpad.settle(1000);
        assertTrue(((TextView) activity.findViewById(R.id.greetingString)).getText().toString().endsWith(", " + nickname));
    }

    @Test
    public void profileSavesAPatientsProxyRelationship() throws Exception {
        stored("relatedAdmissions?on=true");
        try {
            LaunchpadActivity activity = Launchpad.open(SERVER).get();
            Launchpad.finishTutorial(activity);
            activity.findViewById(R.id.settingsButton).performClick();
            Launchpad.settle(1000);
            View root = activity.getWindow().getDecorView();
            ViewGroup cards = activity.findViewById(R.id.settingsPopupRecycler);
            ((VoiceEditTextView) find(cards.getChildAt(0), v -> v instanceof VoiceEditTextView)).setText("Jo");
            // The patient's card is last in the recycler and may be off screen, so lastCard
            // scrolls it into view first.
            View patientCard = lastCard(activity);
            assertNull(find(patientCard, v -> v instanceof Switch)); // the newborn's admission offers no TV settings, so no TV switch
            ((VoiceEditTextView) find(patientCard, v -> v instanceof VoiceEditTextView)).setText("Riles");
            ((Spinner) find(patientCard, v -> v instanceof Spinner)).setSelection(1); // Parent, after the Spouse chosen at sign-in
            Launchpad.settle(500);
            Start.tap(root, activity.getString(R.string.button_save));
            // Save disappearing shows that the popup closed after the save finished.
            ProvisioningTest.waitFor(() -> Start.findText(root, activity.getString(R.string.button_save)) == null);
            activity.findViewById(R.id.settingsButton).performClick();
            Launchpad.settle(1000);
            // Reopening rebuilds the popup, so Parent here comes from the saved data.
            assertNotNull(Start.findText(lastCard(activity), "Parent"));
        } finally {
            stored("relatedAdmissions?on=false");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoIsTakenAndSaved() throws Exception {
        // Adds cameras so the photo flow has one to open. The native graphics mode gives the
        // captured image real pixels.
        SignInTest.addCameras();
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.finishTutorial(activity);
        activity.findViewById(R.id.settingsButton).performClick();
        Launchpad.settle(1000);
        View root = activity.getWindow().getDecorView();
        Start.tap(root, activity.getString(R.string.profile_addPhoto));
        Launchpad.settle(500);
        SignInTest.takePicture(root);
        Launchpad.settle(500);
        Start.tap(root, activity.getString(R.string.button_save));
        // A PhotoKey in the stored users shows the server received the photo.
        ProvisioningTest.waitFor(() -> stored("users").contains("\"PhotoKey\":\""));
        ProvisioningTest.waitFor(() -> Start.findText(root, activity.getString(R.string.button_save)) == null);
        activity.findViewById(R.id.settingsButton).performClick();
        Launchpad.settle(1000);
        // After the save, the popup offers Edit photo instead of Add photo.
        assertNotNull(Start.findText(activity.findViewById(R.id.settingsPopupRecycler), activity.getString(R.string.profile_editPhoto)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileSavesThePatientsPhoto() throws Exception {
        stored("relatedAdmissions?on=true");
        try {
            SignInTest.addCameras();
            LaunchpadActivity activity = Launchpad.open(SERVER).get();
            Launchpad.finishTutorial(activity);
            activity.findViewById(R.id.settingsButton).performClick();
            Launchpad.settle(1000);
            View root = activity.getWindow().getDecorView();
            // Card 1 is the patient's card, and the photo is added there rather than on card 0.
            Start.tap(((ViewGroup) activity.findViewById(R.id.settingsPopupRecycler)).getChildAt(1), activity.getString(R.string.profile_addPhoto));
            Launchpad.settle(500);
            SignInTest.takePicture(root);
            Launchpad.settle(500);
            Start.tap(root, activity.getString(R.string.button_save));
            ProvisioningTest.waitFor(() -> stored("patients").contains("\"PhotoKey\":\""));
            ProvisioningTest.waitFor(() -> Start.findText(root, activity.getString(R.string.button_save)) == null);
            activity.findViewById(R.id.settingsButton).performClick();
            Launchpad.settle(1000);
            ViewGroup cards = activity.findViewById(R.id.settingsPopupRecycler);
            // Only card 1 gains a photo, while card 0 still offers Add photo.
            assertNotNull(Start.findText(cards.getChildAt(1), activity.getString(R.string.profile_editPhoto)));
            assertNotNull(Start.findText(cards.getChildAt(0), activity.getString(R.string.profile_addPhoto)));
        } finally {
            stored("relatedAdmissions?on=false");
        }
    }

    /** Scrolls the profile popup's list of cards down to its last card, as a person would, and returns it. */
    private static View lastCard(LaunchpadActivity activity) throws InterruptedException {
        RecyclerView cards = activity.findViewById(R.id.settingsPopupRecycler);
        // Scrolling to the adapter's last position makes the recycler bind that card. After
        // settling, the last attached child is that card.
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        Launchpad.settle(300);
        return cards.getChildAt(cards.getChildCount() - 1);
    }

    private static View find(View view, Predicate<View> wanted) {
        // Children are checked before the view itself, so the deepest match wins over a matching
        // ancestor. A view counts only if it is shown.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return wanted.test(view) && view.isShown() ? view : null;
    }

    private static String stored(String what) {
        // The \A delimiter makes next() return the whole response body.
        try (Scanner in = new Scanner(new URL(SERVER + "/Stored/" + what).openStream()).useDelimiter("\\A")) {
            return in.next();
        } catch (Exception e) {
            // Any failure, including an empty body that makes next() throw, reads as an empty
            // string, so waitFor conditions stay false instead of throwing.
            return "";
        }
    }
}
