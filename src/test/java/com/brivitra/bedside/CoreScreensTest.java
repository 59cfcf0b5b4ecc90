package com.brivitra.bedside;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivitra.patientengagement.core.session.theme.override.SiteWideThemeOverrideActivity;
import com.brivitra.patientengagement.core.session.theme.styles.StyleDefinition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: the core library's own screens, each up to the host piece. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

    /** The site-wide theme editor lists each style's current values; its preset button reopens the editor. */
    @Test
    public void themeOverrideShowsStylesAndReopensWithPresets() {
        Host.prepare();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteWideThemeOverrideActivity.class);
        Activity editor = Robolectric.buildActivity(SiteWideThemeOverrideActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> expected = new ArrayList<>();
        for (StyleDefinition style : SiteWideThemeOverrideActivity.Companion.getDefaultStyles()) {
            for (String key : style.getStyleKeys()) {
                expected.add(style.getStyleValue(key));
            }
        }
        List<String> shown = new ArrayList<>();
        fields(editor.getWindow().getDecorView(), shown);
        assertEquals(expected, shown);

        Start.tap(editor.getWindow().getDecorView(), "Use Ugly Sweater");
        assertTrue(editor.isFinishing());
        assertEquals(SiteWideThemeOverrideActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    private static void fields(View view, List<String> texts) {
        if (view instanceof EditText) {
            texts.add(((EditText) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
