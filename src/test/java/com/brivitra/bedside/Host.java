package com.brivitra.bedside;

import android.content.RestrictionsManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/** What a real device has and Robolectric leaves out, set up before the app starts. */
final class Host {

    private Host() {
    }

    static void prepare() {
        // the local server starts each test from its data file
        try (InputStream reset = new URL(System.getProperty("stub.url", "http://127.0.0.1:8089") + "/Stored/reset").openStream()) {
            reset.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError("the local server is not running", e);
        }
        // a device with no device-management policy answers an empty bundle, not null
        RestrictionsManager restrictions = RuntimeEnvironment.getApplication().getSystemService(RestrictionsManager.class);
        shadowOf(restrictions).setApplicationRestrictions(new Bundle());
    }
}
