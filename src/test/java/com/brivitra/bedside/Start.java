package com.brivitra.bedside;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.state.ToggleableState;
import androidx.compose.ui.text.AnnotatedString;

import com.brivitra.bedside.widgets.VoiceEditTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import static androidx.compose.ui.semantics.SemanticsConfigurationKt.getOrNull;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part, as Robolectric plays it: starts the manifest's Application and launcher
 * activity, then each activity that the app starts (pausing and stopping the one before), with the main looper running. It takes a person's
 * steps from -Dsteps (separated by ';'): tap:ID, hold:ID (long press), tap:text:TEXT, type:NAME=TEXT,
 * done:NAME (the keyboard's Done on a Compose field), scan:CODE (the intro's scanner sees a QR code), server:PATH (a local server control), back, wait:MS. TEXT and NAME also find Compose nodes:
 * NAME is a view id, else a field's hint, else a Compose field's label or test tag, or a text shown before the field. After the
 * steps it prints the visible texts of the screen (Compose ones too) and saves a PNG of it (-Dpng, default
 * target/screen.png).
 * Run: mvn test -Dtest=Start -Dsteps="tap:EULA_Accept;hold:logoButton;type:Interconnect Host URL=http://127.0.0.1:8089;tap:text:Save"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SurfaceStandIn.class)
public class Start {

    private Activity current;

    /** The controller of the activity on top, which the host pauses and stops when the app starts the next one. */
    private ActivityController<? extends Activity> currentController;

    /** The view that the step before found by its text, if it was a tap:text: one. */
    private View chosen;

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Host.prepare();
        ProvisioningTest.prepareDevice();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name);
        ActivityController<? extends Activity> first = Robolectric.buildActivity(launcher.asSubclass(Activity.class)).setup().windowFocusChanged(true);
        current = first.get();
        currentController = first;
        settle(500);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            View tapped = null;
            if (step.startsWith("tap:text:")) {
                tapped = tap(root(), step.substring(9));
            } else if (step.startsWith("tap:")) {
                byId(step.substring(4)).performClick();
            } else if (step.startsWith("hold:")) {
                byId(step.substring(5)).performLongClick();
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                int id = current.getResources().getIdentifier(idText[0], "id", current.getPackageName());
                if (id != 0 && root().findViewById(id) != null) {
                    View field = byId(idText[0]);
                    // the app's voice field types into its own edit text
                    ((TextView) (field instanceof VoiceEditTextView ? ((VoiceEditTextView) field).getEditText() : field)).setText(idText[1]);
                } else if (hinted(root(), idText[0]) != null) {
                    hinted(root(), idText[0]).setText(idText[1]); // a field known by its hint, as the nickname's
                } else {
                    type(root(), idText[0], idText[1]);
                }
            } else if (step.startsWith("done:")) {
                done(root(), step.substring(5));
            } else if (step.startsWith("scan:")) {
                ProvisioningTest.scan((ActivityController<InitialActivity>) first, step.substring(5));
                shadowOf(current).getNextStartedActivity(); // the scanner, which scan has played already
            } else if (step.startsWith("server:")) { // a control of the local server, e.g. server:/Stored/relatedAdmissions?on=true
                try (java.io.InputStream answer = new java.net.URL(System.getProperty("stub.url", "http://127.0.0.1:8089") + step.substring(7)).openStream()) {
                    answer.readAllBytes();
                }
            } else if (step.equals("back")) {
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
                continue;
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            chosen = tapped;
            settle(300);
        }
        settle(300);
        // the window manager gives each SurfaceView on screen its surface, and the view's own thread draws into it
        showSurfaces(current.getWindow().getDecorView());
        showSurfaces(root());
        settle(500);
        System.out.println("screen: " + current.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root(), texts);
        for (SemanticsNode node : composeNodes(root())) {
            String text = composeText(node);
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        for (String text : texts) {
            System.out.println("text: " + text);
        }
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (root() != root) {
            // a dialog is drawn over the activity, in the middle
            canvas.translate((root.getWidth() - root().getWidth()) / 2f, (root.getHeight() - root().getHeight()) / 2f);
            root().draw(canvas);
        }
        File png = new File(System.getProperty("png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("png: " + png.getAbsolutePath());
    }

    /** Runs the main looper for the given time, letting background work finish, and follows started activities. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            // the clock moves with the wait, so animations and Compose frames run
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    currentController.pause().stop();
                    currentController = Robolectric.buildActivity(type, next).setup().windowFocusChanged(true);
                    current = currentController.get();
                    System.out.println("started: " + type.getName());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window on top: a showing popup's (a spinner's list), a showing dialog's, else the activity's. */
    private View root() {
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (top != null && top.getClass().getEnclosingClass() == PopupWindow.class && top.isShown()) {
            return top;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private View byId(String name) {
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        View view = null;
        // the nearest one to the view that the step before tapped, as the chosen user's login button
        for (View near = chosen; id != 0 && view == null && near != null && near.getRootView() == root(); near = near.getParent() instanceof View ? (View) near.getParent() : null) {
            view = near.findViewById(id);
        }
        view = view != null || id == 0 ? view : root().findViewById(id);
        if (view == null) {
            throw new AssertionError("no view with id " + name);
        }
        return view;
    }

    private static View clickable(View view) {
        View candidate = view;
        while (candidate != null && !candidate.isClickable() && candidate.getParent() instanceof View) {
            candidate = (View) candidate.getParent();
        }
        return candidate != null && candidate.isClickable() ? candidate : view;
    }

    /** The shown text field whose hint is the text. */
    private static TextView hinted(View view, String hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof EditText && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = hinted(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) || text.equals(view.getTag())) {
            return view; // the keypad's image keys are tagged with their text
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view that shows the text (a gallery's item is selected, as the host's gallery does), else the Compose node that shows it; returns the view. */
    static View tap(View root, String text) {
        View view = findText(root, text);
        if (view != null) {
            for (ViewParent up = view.getParent(); up instanceof View; up = up.getParent()) {
                if (up instanceof Gallery) {
                    ((Gallery) up).setSelection(((Gallery) up).getPositionForView(view));
                }
                if (up instanceof ListView && clickable(view) == up) { // a list's item (a spinner's, a dialog's) is chosen, as a tap on it does
                    ListView list = (ListView) up;
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return view;
                }
            }
            clickable(view).performClick();
            return view;
        }
        for (SemanticsNode node : composeNodes(root)) {
            AccessibilityAction<Function0<Boolean>> click = getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (click != null && shows(node, text)) {
                click.getAction().invoke();
                return null;
            }
        }
        throw new AssertionError("nothing shows the text " + text);
    }

    /** Types into the Compose text field with the label or test tag, or the first one after the text. */
    static void type(View root, String name, String text) {
        Function1<AnnotatedString, Boolean> setText = field(root, name).getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction();
        setText.invoke(new AnnotatedString(text, Collections.emptyList(), Collections.emptyList()));
    }

    /** Focuses the Compose text field, as type finds it, and presses the action key that the field asks the keyboard for. */
    static void done(View root, String name) {
        SemanticsNode field = field(root, name);
        Function0<Boolean> focus = field.getConfig().get(SemanticsActions.INSTANCE.getRequestFocus()).getAction();
        focus.invoke();
        shadowOf(Looper.getMainLooper()).idle();
        EditorInfo editor = new EditorInfo();
        InputConnection keyboard = ((ViewRootForTest) field.getRoot()).getView().onCreateInputConnection(editor);
        keyboard.performEditorAction(editor.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    private static SemanticsNode field(View root, String name) {
        boolean named = false;
        for (SemanticsNode node : composeNodes(root)) {
            named |= shows(node, name) || name.equals(getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getTestTag()));
            if (named && node.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
                return node;
            }
        }
        throw new AssertionError("no text field named " + name);
    }

    /** The merged semantics nodes of each Compose view in the window, in tree order. */
    static List<SemanticsNode> composeNodes(View view) {
        List<SemanticsNode> nodes = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return nodes;
        }
        if (view instanceof ViewRootForTest) {
            // the host lays Compose out when it draws, which it doesn't here
            ((ViewRootForTest) view).measureAndLayoutForTest();
            addNodes(((ViewRootForTest) view).getSemanticsOwner().getRootSemanticsNode(), nodes);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                nodes.addAll(composeNodes(((ViewGroup) view).getChildAt(i)));
            }
        }
        return nodes;
    }

    private static void addNodes(SemanticsNode node, List<SemanticsNode> nodes) {
        nodes.add(node);
        for (SemanticsNode child : node.getChildren()) {
            addNodes(child, nodes);
        }
    }

    private static boolean shows(SemanticsNode node, String text) {
        List<AnnotatedString> texts = getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        return texts != null && texts.stream().anyMatch(shown -> text.equals(shown.getText()));
    }

    /** A node's texts, with a text field's content in brackets and a switch's state in parentheses. */
    static String composeText(SemanticsNode node) {
        SemanticsConfiguration config = node.getConfig();
        List<AnnotatedString> texts = getOrNull(config, SemanticsProperties.INSTANCE.getText());
        AnnotatedString editable = getOrNull(config, SemanticsProperties.INSTANCE.getEditableText());
        ToggleableState toggle = getOrNull(config, SemanticsProperties.INSTANCE.getToggleableState());
        StringBuilder text = new StringBuilder();
        for (AnnotatedString shown : texts == null ? Collections.<AnnotatedString>emptyList() : texts) {
            text.append(text.length() > 0 ? " " : "").append(shown.getText());
        }
        if (toggle != null && text.length() > 0) {
            text.append(" (").append(toggle).append(")");
        }
        return editable == null ? text.toString() : text + (text.length() > 0 ? " " : "") + "[" + editable.getText() + "]";
    }

    /** Gives each SurfaceView shown its surface (SurfaceStandIn); a GL one would need the device's GL. */
    private static void showSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown() && !(view instanceof GLSurfaceView)) {
            ((SurfaceStandIn) Shadow.extract(view)).show();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
