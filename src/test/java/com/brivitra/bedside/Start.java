package com.brivitra.bedside;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Android host's part, as Robolectric plays it: starts the manifest's Application and launcher
 * activity, then each activity that the app starts, with the main looper running. It takes a person's
 * steps from -Dsteps (separated by ';'): tap:ID, tap:text:TEXT, type:ID=TEXT, back, wait:MS. After the
 * steps it prints the visible texts of the screen and saves a PNG of it (-Dpng, default target/screen.png).
 * Run: mvn test -Dtest=Start -Dsteps="wait:2000;tap:text:Settings"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private Activity current;

    @Test
    public void start() throws Exception {
        Host.prepare();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(org.robolectric.RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name);
        current = Robolectric.buildActivity(launcher.asSubclass(Activity.class)).setup().get();
        settle(500);
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            if (step.startsWith("tap:text:")) {
                View view = findText(root(), step.substring(9));
                if (view == null) {
                    throw new AssertionError("no view shows the text " + step.substring(9));
                }
                clickable(view).performClick();
            } else if (step.startsWith("tap:")) {
                byId(step.substring(4)).performClick();
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                ((TextView) byId(idText[0])).setText(idText[1]);
            } else if (step.equals("back")) {
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
                continue;
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle(300);
        }
        settle(300);
        System.out.println("screen: " + current.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root(), texts);
        for (String text : texts) {
            System.out.println("text: " + text);
        }
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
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
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                    current = controller.get();
                    System.out.println("started: " + type.getName());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View root() {
        return current.getWindow().getDecorView();
    }

    private View byId(String name) {
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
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

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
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
