/*
 * Robolectric tests of the Schedule pane. openSchedule opens the pane through NotesTest.openPane
 * against SERVER and waits until "Chest X-ray" is an item of the detailedEvents gallery, so each
 * test starts with today's events loaded. position finds an event's index by name in the gallery's
 * adapter. card selects that index and waits until shownCard finds the event's card with the given
 * text on it. createEvent opens the add-event form, types a name and saves. The tests cover event
 * details, another day's events, creating and deleting user events, the default title, an
 * appointment's providers, the start-time picker and the past-date label.
 */
package com.brivitra.bedside;

import android.view.View;
import android.widget.TextView;

import com.brivitra.bedside.binding.views.BindableGallery;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.uimodels.schedule.AppointmentUIModel;
import com.brivitra.bedside.uimodels.schedule.ScheduleEventUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.widgets.DateSlider;
import com.brivitra.bedside.widgets.TimePicker;
import com.brivitra.bedside.widgets.VoiceEditTextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The schedule pane shows a day's events with their details; user events are created and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * The stub server's base URL, taken from the stub.url system property or else the local
     * default.
     */
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    /**
     * Set by openSchedule before each test; every lookup in the tests goes through it.
     */
    private LaunchpadActivity activity;

    @Before
    public void openSchedule() throws Exception {
        activity = NotesTest.openPane(SERVER, "Schedule");
        // position returns -1 while the gallery or its adapter is missing, so the wait keeps
        // polling instead of throwing while the pane builds.
        Launchpad.until(() -> position("Chest X-ray") >= 0);
    }

    /**
     * Returns the adapter index of the first event whose DisplayName equals the name, or -1 when
     * there is none. A missing gallery or adapter also gives -1, and a null DisplayName simply
     * does not match.
     */
    private int position(String name) {
        BindableGallery gallery = activity.findViewById(R.id.detailedEvents);
        for (int i = 0; gallery != null && gallery.getAdapter() != null && i < gallery.getCount(); i++) {
            if (name.equals(((ScheduleEventUIModel) gallery.getItemAtPosition(i)).DisplayName)) {
                return i;
            }
        }
        return -1;
    }

    /** Brings the event's card to the middle, as a swipe does, and waits for the given text on it. */
    private View card(String name, String text) throws Exception {
        BindableGallery gallery = activity.findViewById(R.id.detailedEvents);
        // card expects the event to be present: for a missing name, position gives -1 and that is
        // what is passed to setSelection.
        gallery.setSelection(position(name));
        // Both must hold at once: the card is among the gallery's children and the text appears
        // inside that card.
        Launchpad.until(() -> shownCard(gallery, name) != null && ProvisioningTest.findText(shownCard(gallery, name), text) != null);
        return shownCard(gallery, name);
    }

    /**
     * Starts from the view that ProvisioningTest.findText returns for the name and climbs parents
     * until reaching the gallery's direct child, which is the card. Gives null when the name is
     * not found.
     */
    private static View shownCard(BindableGallery gallery, String name) {
        View view = ProvisioningTest.findText(gallery, name);
        while (view != null && view.getParent() != gallery) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void createEvent(String name) throws Exception {
        activity.findViewById(R.id.scheduleAddEventButton).performClick();
        // The save button marks that the form is up, so the name is only typed after it shows.
        Launchpad.until(() -> activity.findViewById(R.id.saveEventButton) != null);
        ((VoiceEditTextView) activity.findViewById(R.id.displayName)).getEditText().setText(name);
        // Saves without waiting; each caller waits for its own outcome.
        activity.findViewById(R.id.saveEventButton).performClick();
    }

    @Test
    public void eventsShowTheirDetails() throws Exception {
        // card's wait is the check here, and no assertion follows it.
        card("Chest X-ray", "XR Chest 2 Views");
        card("Walk in the hallway", "Ambulate");
    }

    @Test
    public void anotherDayShowsItsOwnEvents() throws Exception {
        DateSlider slider = activity.findViewById(R.id.dateSlider);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        for (int i = 0; i < slider.getCount(); i++) {
            // java.sql.Date.toString gives yyyy-MM-dd in the default time zone, the same form
            // LocalDate.toString gives, so the slider item for tomorrow is the one selected. If
            // several items match, the last one wins.
            if (tomorrow.equals(new java.sql.Date(((Date) slider.getItemAtPosition(i)).getTime()).toString())) {
                slider.setSelection(i);
            }
        }
        // Tomorrow's event has to appear and today's Chest X-ray has to leave the gallery.
        Launchpad.until(() -> position("Breathing exercises class") >= 0 && position("Chest X-ray") < 0);
        card("Breathing exercises class", "Breathe Easy");
    }

    @Test
    public void userEventIsCreatedAndOneIsDeleted() throws Exception {
        createEvent("Family visit");
        // First the event enters the adapter, then its card is drawn in the gallery.
        Launchpad.until(() -> position("Family visit") >= 0);
        Launchpad.until(() -> ProvisioningTest.findText(activity.findViewById(R.id.detailedEvents), "Family visit") != null); // its card shows

        // "Added by you" marks a user-created event. Edit opens it in the modal, where Delete and
        // then Yes confirm the removal.
        NotesTest.tap(activity, card("Call my sister", "Added by you"), "Edit");
        NotesTest.tap(activity, activity.findViewById(R.id.ModalHolder), "Delete");
        NotesTest.tap(activity, activity.findViewById(R.id.ModalHolder), "Yes");
        Launchpad.until(() -> position("Call my sister") < 0);
        // Once the event is deleted, the edit form and its save button are gone.
        assertNull(activity.findViewById(R.id.saveEventButton));
    }

    @Test
    public void anEventWithoutANameGetsTheDefaultTitle() throws Exception {
        // A name of a single space should end up as the resource's default title.
        createEvent(" ");
        Launchpad.until(() -> position(activity.getString(R.string.schedule_createEventDefaultTitle)) >= 0);
    }

    /** An appointment with two providers, of which only the second loaded, keeps that one. */
    @Test
    public void anAppointmentKeepsTheProviderThatLoaded() {
        AppointmentUIModel appointment = new AppointmentUIModel();
        // Two ids are listed but only PRV2's model is handed over, so getProviders has to equal
        // that one-element list.
        appointment.ProviderIds = new ArrayList<>(Arrays.asList("PRV1", "PRV2"));
        ProviderUIModel loaded = new ProviderUIModel();
        loaded.ProviderId = "PRV2";
        appointment.setProviders(new ArrayList<>(Arrays.asList(loaded)));
        assertEquals(Arrays.asList(loaded), appointment.getProviders());
    }

    @Test
    public void aLateEveningTimeIsKept() throws Exception {
        activity.findViewById(R.id.scheduleAddEventButton).performClick();
        Launchpad.until(() -> activity.findViewById(R.id.startTimePicker) != null);
        TimePicker start = activity.findViewById(R.id.startTimePicker);
        start.setSelectedTime(DateUtils.withTimeOfDay(new Date(), 23, 45));
        // 23:45 gives 23 × 60 + 45 = 1425 minutes, so the hour and the minute must both survive
        // the round trip through the picker.
        assertEquals(23 * 60 + 45, DateUtils.getHourOfDay(start.getSelectedTime()) * 60 + DateUtils.getMinuteOfHour(start.getSelectedTime()));
    }

    @Test
    public void anEventYesterdayIsShownAsPast() throws Exception {
        activity.findViewById(R.id.scheduleAddEventButton).performClick();
        Launchpad.until(() -> activity.findViewById(R.id.saveEventButton) != null);
        View popup = activity.findViewById(R.id.ModalHolder);
        // One day back from now. The label has to start with that date's recent-date form plus a
        // comma and end with "(already past)".
        Date yesterday = DateUtils.addDays(new Date(), -1);
        ((DateSlider) popup.findViewById(R.id.dateSlider)).setSelectedDate(yesterday);
        TextView when = popup.findViewById(R.id.scheduledWhen);
        Launchpad.until(() -> when.getText().toString().startsWith(DateUtils.formatRecentDate(yesterday) + ",")
                && when.getText().toString().endsWith("(already past)"));
    }
}
