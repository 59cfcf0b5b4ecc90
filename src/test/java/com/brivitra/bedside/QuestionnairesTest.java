package com.brivitra.bedside;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.bedside.binding.views.entry.BindableMultipleChoiceEntryView;
import com.brivitra.bedside.binding.views.entry.BindableNumericEntryView;
import com.brivitra.bedside.content.popups.QuestionnaireQuestionTimePopupFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.interfaces.listeners.ValueListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Questionnaires from the launchpad menu, against the local server (each test uses its own questionnaire). */
@RunWith(RobolectricTestRunner.class)
public class QuestionnairesTest {
    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");
    private View root;

    @Before
    public void pointAtServer() {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        AuditManager.clearBatches(); // the previous test's session, not this device's
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(SERVER);
        ApplicationSettings.getInstance().setEulaAccepted();
    }

    @Test
    public void answerAndSubmit() throws Exception {
        open("Daily Comfort Check");
        choose("Do you have pain right now?", "No");
        tap("Next");
        type("How did you sleep last night?", "Well");
        type("How many hours did you sleep?", "7");
        tap("Pick a date");
        accept();
        assertNull(Start.findText(root, "Pick a date"));
        tap("Next");
        waitShown("Well"); // the review shows every answer
        tap("Submit");
        tap("OK");
        // the popup closes and the list, reloaded from the server, shows the questionnaire filed
        ProvisioningTest.waitFor(() -> find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Completed")) != null);
        String stored = stored("QI1");
        assertTrue(stored.contains("\"IsFiled\":true") && stored.contains("\"Text\":\"Well\"") && stored.contains("\"Text\":\"7\""));
    }

    @Test
    public void requiredQuestionSaveBackAndJumpBack() throws Exception {
        open("Meal Survey");
        tap("Next"); // the required question is blank: refused, nothing sent
        waitToast("Answer the questions marked required");
        waitShown("This question needs an answer");
        choose("Which meals did you eat today?", "Breakfast", "Lunch");
        tap("Close");
        tap("Save");
        waitToast("Your answers were saved");
        tap("Meal Survey"); // the server kept the place and the answers
        waitShown("Breakfast, Lunch");
        tap("Next");
        tap("Back");
        tap("Next");
        tap("Pick a time");
        accept();
        tap("Next");
        waitShown("Submit");
        // jump back from the review to the first page, then on to the review again
        ((ViewGroup) Start.findText(root, "Which meals did you eat today?").getParent()).getChildAt(2).performClick();
        tap("Edit");
        tap("Review"); // a page reached by a jump back offers Cancel and Review, not Next
        waitShown("Submit");
        assertNotNull(Start.findText(root, "Breakfast, Lunch"));
    }

    /** A time question with no answer shows the hour with zero minutes: after midnight that is 00:00, which OK reports too. */
    @Test
    public void midnightTimeIsAccepted() {
        Integer[] reported = {null};
        QuestionnaireQuestionTimePopupFragment popup = new QuestionnaireQuestionTimePopupFragment(Robolectric.buildActivity(Activity.class).setup().get());
        popup.setCallback(new ValueListener<Integer>() {
            public void onValueChanged(Integer value) { reported[0] = value; }
            public void onClear() { }
        });
        popup.setTimeFromSeconds(0);
        popup.show();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Integer.valueOf(0), reported[0]);
    }

    /** Where the decimal separator is a comma, a number can be typed into a numeric question (its layout sets no maximum length). */
    @Test
    public void numericAnswerTakesNumberWithDecimalComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            EditText entry = (EditText) find(activity.getLayoutInflater().inflate(R.layout.questionnaire_question_numeric, null), v -> v instanceof BindableNumericEntryView);
            entry.setText("7,5");
            assertEquals("7,5", entry.getText().toString());
        } finally {
            Locale.setDefault(before);
        }
    }

    private void open(String title) throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        root = activity.getWindow().getDecorView();
        Launchpad.openMenuItem(activity, "Questionnaires");
        tap(title);
    }

    private void waitShown(String text) throws InterruptedException {
        ProvisioningTest.waitFor(() -> Start.findText(root, text) != null);
    }

    private void tap(String text) throws InterruptedException {
        waitShown(text);
        Start.tap(root, text);
        Launchpad.settle(300);
    }

    private void type(String prompt, String text) throws InterruptedException {
        waitShown(prompt);
        ((EditText) find(question(prompt), v -> v instanceof EditText)).setText(text);
    }

    /** Opens the question's choice list and picks the choices in its dialog, as a person does. */
    private void choose(String prompt, String... choices) throws InterruptedException {
        waitShown(prompt);
        find(question(prompt), v -> v instanceof BindableMultipleChoiceEntryView).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        for (String choice : choices) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (choice.equals(String.valueOf(list.getAdapter().getItem(i)))) list.performItemClick(null, i, i);
            }
        }
        accept();
    }

    /** Taps OK in the dialog in front (the choice list, the date or the time picker). */
    private static void accept() throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launchpad.settle(100);
    }

    /** The app's toast is a dialog fragment showing the message. */
    private static void waitToast(String text) throws InterruptedException {
        ProvisioningTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
                && text.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText()));
    }

    /** The server's copy of the questionnaire, from its read-back path /Stored/charts. */
    private static String stored(String instKey) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(SERVER + "/Stored/charts").openStream())) {
            for (Map.Entry<String, JsonElement> chart : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("Response").entrySet()) {
                JsonArray all = chart.getValue().getAsJsonObject().getAsJsonArray("Questionnaires");
                for (int i = 0; all != null && i < all.size(); i++) {
                    if (instKey.equals(all.get(i).getAsJsonObject().get("RootInstKey").getAsString())) return all.get(i).toString();
                }
            }
        }
        return "";
    }

    private View question(String prompt) {
        return (View) Start.findText(root, prompt).getParent().getParent();
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }
}
