/*
 * Drives the dining pane end to end against the local server. open signs in and picks Dining from
 * the menu, and the helpers tap items by their shown text, tick option check boxes and add items
 * to the tray. Assertions read both the UI (nutrition totals, enabled states, tray rows) and the
 * orders stored on the server, fetched as JSON from /Stored/charts for admission CSN-5001. vendor
 * switches the server's dining vendor, and the After method always sets vendor 3 back so one
 * test's choice cannot reach the next. open must run first, because the other UI helpers read
 * root.
 */
package com.brivitra.bedside;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.bedside.content.panes.DiningPaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.widgets.VoiceEditTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dining menu by meal and category, an item's choices and nutrition, the tray and its order. */
@RunWith(RobolectricTestRunner.class)
public class DiningTest {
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

    @After
    public void genericVendor() {
        vendor(3);
    }

    private void open() throws Exception {
        LaunchpadActivity activity = Launchpad.open(SERVER).get();
        Launchpad.openMenuItem(activity, "Dining");
        // Fails early if the menu item opened some other pane.
        assertTrue(activity.getPaneFragment() instanceof DiningPaneFragment);
        root = activity.getWindow().getDecorView();
    }

    private void tap(String text) throws Exception {
        // The text doubles as the assertion message, so a missing label is named in the failure.
        // The 300 ms settle lets the screen change finish before the next step.
        assertNotNull(text, Start.findText(root, text));
        Start.tap(root, text);
        Launchpad.settle(300);
    }

    /** The check box in front of an option's name. */
    private View box(String option) {
        // Relies on the row layout: an option's label and its check box share a parent, and the
        // box is that parent's first child.
        ViewGroup row = (ViewGroup) Start.findText(root, option).getParent();
        return row.getChildAt(0);
    }

    private ViewGroup trayRow(String item) {
        // Searches only the tray list under mealsView, so a menu entry with the same name is not
        // matched. The row is the label's grandparent.
        return (ViewGroup) Start.findText(root.findViewById(R.id.mealsView), item).getParent().getParent();
    }

    private void add(String item, String option) throws Exception {
        tap(item);
        // A null option adds the item with nothing ticked.
        if (option != null) {
            box(option).performClick();
        }
        tap("Add to tray");
    }

    @Test
    public void itemsFromTwoMealsAreOrderedWithTheirChoices() throws Exception {
        open();
        // Both meals, their items and the serving hours must show before anything is added.
        for (String shown : new String[]{"Breakfast", "Oatmeal", "Scrambled eggs", "Lunch", "Tomato soup", "6:30 AM - 7:00 PM"}) {
            assertNotNull(shown, Start.findText(root, shown));
        }
        add("Oatmeal", "Brown sugar (1 tbsp)");
        add("Scrambled eggs", null);
        add("Tomato soup", null);
        tap("View tray (3)");
        // 150 + 50 (brown sugar) + 200 + 120, fat 3 + 14, sodium from the soup only
        assertNotNull(Start.findText(root, "Calories: 520"));
        assertNotNull(Start.findText(root, "Total fat: 17 g"));
        // nanoTime makes the note unique, so order(note) finds this test's order among any stored
        // earlier.
        String note = "No salt " + System.nanoTime();
        ((VoiceEditTextView) root.findViewById(R.id.orderComments)).setText(note);
        tap("Place order");
        // Placing an order asks for confirmation, and the order is sent only after the localized
        // Yes is tapped.
        tap(root.getContext().getString(R.string.button_yes));
        ProvisioningTest.waitFor(() -> order(note) != null);
        String order = order(note);
        for (String sent : new String[]{"IT1", "OP1", "IT2", "IT3"}) {
            assertTrue(sent, order.contains(sent));
        }
        assertFalse(order.contains("OP2"));
        // Once the order is accepted the tray empties, so its View tray bar hides.
        ProvisioningTest.waitFor(() -> !root.findViewById(R.id.viewtraybuttoncontainer).isShown());
    }

    @Test
    public void aChoiceKeepsToItsMaximumAndTheNutritionFollowsIt() throws Exception {
        open();
        tap("Oatmeal");
        assertNotNull(Start.findText(root, "Calories: 150"));
        // Ticking brown sugar adds its 50 calories, taking the total from 150 to 200.
        box("Brown sugar (1 tbsp)").performClick();
        assertNotNull(Start.findText(root, "Calories: 200"));
        assertFalse(box("Raisins (2 tbsp)").isEnabled()); // "Topping: choose up to 1"
        box("Brown sugar (1 tbsp)").performClick();
        // Unticking frees the one allowed slot, so raisins can be chosen again.
        assertTrue(box("Raisins (2 tbsp)").isEnabled());
        box("Raisins (2 tbsp)").performClick();
        // 150 plus 60 for the raisins.
        assertNotNull(Start.findText(root, "Calories: 210"));
        tap("Add to tray");
        add("Scrambled eggs", null);
        tap("View tray (2)");
        // The tray total is 210 for the oatmeal with raisins plus 200 for the eggs.
        assertNotNull(Start.findText(root, "Calories: 410"));
        // Removing a row takes its 200 calories out of the total at once, and undo puts them back,
        // so the total follows the rows still kept.
        trayRow("Scrambled eggs").findViewWithTag("remove_button").performClick();
        assertNotNull(Start.findText(root, "Calories: 210"));
        trayRow("Scrambled eggs").findViewWithTag("undo_remove_button").performClick();
        assertNotNull(Start.findText(root, "Calories: 410"));
    }

    @Test
    public void aTrayWithEveryItemRemovedCannotBeOrdered() throws Exception {
        open();
        add("Tomato soup", null);
        tap("View tray (1)");
        trayRow("Tomato soup").findViewWithTag("remove_button").performClick();
        // With every row removed, the order button stays on screen but is disabled.
        assertFalse(root.findViewById(R.id.place_order_button).isEnabled());
        tap("Back to menu");
        ProvisioningTest.waitFor(() -> !root.findViewById(R.id.viewtraybuttoncontainer).isShown());
        assertNull(Start.findText(root, "Place order"));
    }

    @Test
    public void aCbordOrderKeepsTheMealTheVendorRefusedAndSaysWhy() throws Exception {
        // Switches the server to vendor 2 for this test only.
        vendor(2);
        open();
        add("Oatmeal", "Brown sugar (1 tbsp)");
        add("Tomato soup", null); // no option chosen: nothing for the vendor to cook
        tap("View tray (2)");
        // Counting the stored orders first lets the test prove exactly one order was added.
        int before = orders().size();
        tap("Place order");
        tap(root.getContext().getString(R.string.button_yes));
        // showsPart accepts any shown text that contains the phrase, not only an exact match.
        ProvisioningTest.waitFor(() -> showsPart(root, "Lunch has no items selected"));
        assertEquals(before + 1, orders().size()); // breakfast only
        assertTrue(orders().get(before).toString().contains("OP1"));
        assertTrue(orders().get(before).toString().contains("SelectedDeliveryTimeId=\\\"DT1\\\"")); // the tray's first delivery time
        // The accepted meal leaves the tray, while the refused one stays so it can be ordered
        // again.
        assertNull(Start.findText(root.findViewById(R.id.mealsView), "Oatmeal"));
        assertNotNull(Start.findText(root.findViewById(R.id.mealsView), "Tomato soup"));
    }

    static boolean showsPart(View view, String part) {
        // Only shown TextViews count, so hidden text left in the layout cannot satisfy a wait. The
        // search is depth-first and stops at the first match.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsPart(((ViewGroup) view).getChildAt(i), part)) {
                return true;
            }
        }
        return false;
    }

    /** The orders the server took for the admission. */
    private static JsonArray orders() {
        // Each call reads the server state again, so waitFor loops see new orders.
        try (InputStreamReader in = new InputStreamReader(new URL(SERVER + "/Stored/charts").openStream())) {
            JsonElement orders = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("Response").getAsJsonObject("CSN-5001").get("DiningOrders");
            // An admission with no orders has no DiningOrders key. An empty array keeps size() at
            // 0 instead of failing.
            return orders == null ? new JsonArray() : orders.getAsJsonArray();
        } catch (Exception e) {
            // A network or parse failure fails the test instead of reading as "no orders".
            throw new AssertionError(e);
        }
    }

    private static void vendor(int id) {
        try {
            // Only the request's effect on the server matters; the response body is not read.
            new URL(SERVER + "/Stored/diningVendor?vendor=" + id).openStream().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The stored order that carries the note, or null. */
    private static String order(String note) {
        for (JsonElement entry : orders()) {
            // Matches on the serialized JSON, so the note only has to appear somewhere in the
            // entry.
            if (entry.toString().contains(note)) {
                return entry.toString();
            }
        }
        return null;
    }
}
