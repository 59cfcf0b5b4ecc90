/*
 * Robolectric tests of the notes pane against the stub server: text notes created, edited and
 * deleted, audio and video notes recorded and uploaded, the video limit, and a clinical note's
 * content. The @Before step opens the pane and waits for a known note, so each test starts from a
 * loaded list. The tap helpers wait for the text to appear and then click its nearest clickable
 * ancestor. The recording tests fire the surface callbacks by hand and write bytes of a known size
 * into the recorder's cached file before stopping, then compare that size with the uploaded blob.
 * Deletions go through confirmHoldingTheAnswer, which queues AsyncTask work until the confirmation
 * has closed.
 */
package com.brivitra.bedside;

import android.Manifest;
import android.os.AsyncTask;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.uimodels.notes.NoteUIModel;
import com.brivitra.bedside.uimodels.notes.NotesUIModel;
import com.brivitra.bedside.utilities.file.FileManager;
import com.brivitra.bedside.widgets.VoiceEditTextView;
import com.brivitra.bedside.widgets.WebViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notes pane lists the patient's and the clinical notes; text notes are created, edited and deleted, audio notes recorded and uploaded, media limits kept. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private static final String SERVER = System.getProperty("stub.url", "http://127.0.0.1:8089");

    /**
     * Set afresh for each test by openNotes.
     */
    private LaunchpadActivity activity;

    @Before
    public void openNotes() throws Exception {
        activity = openPane(SERVER, "Notes");
        // "Going home" is a note title in the list, so seeing it means the list has loaded; the
        // delete test also waits on it to know the list is back.
        Launchpad.until(() -> shown("Going home"));
    }

    /** Signs in and taps the feature's menu item. */
    static LaunchpadActivity openPane(String server, String item) throws Exception {
        // The setup sits inside the helper so other test classes can call it with their own server
        // URL.
        Host.prepare();
        ProvisioningTest.prepareDevice();
        ApplicationSettings.getInstance().setInterconnectHostOverrideUrl(server);
        ApplicationSettings.getInstance().setEulaAccepted();
        AuditManager.clearBatches(); // the previous test's session, not this device's
        LaunchpadActivity activity = Launchpad.open(server).get();
        Launchpad.openMenuItem(activity, item);
        return activity;
    }

    static void tap(LaunchpadActivity activity, String text) throws Exception {
        tap(activity, activity.getWindow().getDecorView(), text);
    }

    /** Taps the first view under root showing the text (or its clickable parent), then lets it act. */
    static void tap(LaunchpadActivity activity, View root, String text) throws Exception {
        // Waiting first lets a view that appears after async work be found; findText runs again
        // because the lambda's result is not kept.
        Launchpad.until(() -> ProvisioningTest.findText(root, text) != null);
        View view = ProvisioningTest.findText(root, text);
        // Climbs from the matched view to the nearest clickable ancestor, since the text's own
        // view is often not the click target.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the work posted by the click time to run before the next step.
        Launchpad.settle(300);
    }

    /**
     * Requires isShown and not just presence, so a view in a hidden pane or behind a popup doesn't
     * count.
     */
    private boolean shown(String text) {
        View view = ProvisioningTest.findText(activity.getWindow().getDecorView(), text);
        return view != null && view.isShown();
    }

    private void type(int field, String text) {
        ((VoiceEditTextView) activity.findViewById(field)).getEditText().setText(text);
    }

    @Test
    public void textNoteIsCreatedEditedAndDeleted() throws Exception {
        assertTrue(shown("Progress Note"));
        // A unique title makes sure later taps on it hit this note.
        String title = "Lunch " + System.nanoTime();
        tap(activity, "Text note");
        type(R.id.noteTitle, title);
        type(R.id.noteComments, "No onions please");
        tap(activity, "Save");
        // The note is saved once its comment is listed and the editor's Save button has gone.
        Launchpad.until(() -> shown("No onions please") && !shown("Save"));

        tap(activity, title);
        tap(activity, "Edit");
        type(R.id.noteComments, "Extra onions");
        tap(activity, "Save");
        Launchpad.until(() -> shown("Extra onions") && !shown("Edit"));
        // The edited comment replaces the old one; the old one doesn't stay next to it.
        assertFalse(shown("No onions please"));

        tap(activity, title);
        tap(activity, "Delete");
        confirmHoldingTheAnswer();
        // The note's title has gone and the list is showing again.
        Launchpad.until(() -> !shown(title) && shown("Going home"));
    }

    @Test
    public void anEmptyNoteAsksBeforeItIsSaved() throws Exception {
        // The row count taken here lets the last assertion prove that answering No saved nothing.
        int notes = ((android.view.ViewGroup) activity.findViewById(R.id.notes_list)).getChildCount();
        tap(activity, "Text note");
        tap(activity, "Save");
        Launchpad.until(() -> shown("Empty note"));
        // Declining keeps the editor open with Save still shown.
        tap(activity, "No");
        Launchpad.until(() -> !shown("Empty note"));
        assertTrue(shown("Save"));
        assertEquals(notes, ((android.view.ViewGroup) activity.findViewById(R.id.notes_list)).getChildCount());
    }

    @Test
    public void audioNoteIsRecordedAndItsMediaUploaded() throws Exception {
        // Both permissions are granted up front so the recorder screen doesn't stop at a prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        tap(activity, "Audio note");
        // The device's stand-ins: its surfaces appear, and its recorder writes the sound into the output file.
        for (int id : new int[]{R.id.audioNoteAudioMeter, R.id.videoNoteAudioMeter}) {
            SurfaceView meter = activity.findViewById(id);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(meter).getFakeSurfaceHolder();
            // Each registered callback gets surfaceCreated and then surfaceChanged, the order a
            // real surface would use.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 12, 120);
            }
        }
        activity.findViewById(R.id.recordButton).performClick();
        Launchpad.until(() -> shown("Stop recording"));
        // The capture view's private fileName is read by reflection; writing 2048 zero bytes to
        // its cached path gives the upload a known size.
        String file = ReflectionHelpers.getField(((ViewGroup) activity.findViewById(R.id.captureHolder)).getChildAt(0), "fileName");
        Files.write(Paths.get(FileManager.getCachedPath(file)), new byte[2048]);
        tap(activity, "Stop recording");
        type(R.id.noteTitle, "Pain at night");
        tap(activity, "Save");

        Launchpad.until(() -> shown("Pain at night"));
        NoteUIModel note = null;
        // Matches on display name; the last matching note wins, and with no match note stays null.
        for (NoteUIModel each : ((NotesUIModel) ((PaneFragment<?>) activity.getPaneFragment()).getViewModel()).Notes) {
            note = "Pain at night".equals(each.DisplayName) ? each : note;
        }
        // Copied into an effectively final local so the lambda can read it.
        NoteUIModel saved = note;
        // RemoteKey is set once the upload has finished; the blob served under that key must be
        // the 2048 bytes written.
        Launchpad.until(() -> saved.RemoteKey != null);
        try (InputStream blob = new URL(SERVER + "/Blob?key=" + saved.RemoteKey).openStream()) {
            assertEquals(2048, blob.readAllBytes().length);
        }
    }

    @Test
    public void videoNoteIsRecordedAndItsMediaUploaded() throws Exception {
        // "Questions for rounds" takes USR1's whole video limit: a first tap fetches its video, the next opens it to delete.
        NoteUIModel rounds = ((NotesUIModel) ((PaneFragment<?>) activity.getPaneFragment()).getViewModel()).Notes.stream()
                .filter(n -> "Questions for rounds".equals(n.DisplayName)).findFirst().get();
        // The first tap starts the download; waiting until loading and downloading are done and
        // the file is permanent makes the second tap open the note rather than fetch it again.
        tap(activity, "Questions for rounds");
        Launchpad.until(() -> !rounds.isLoading() && !rounds.isDownloading() && FileManager.hasPermanentFile(rounds.getDescription()));
        tap(activity, "Questions for rounds");
        tap(activity, "Delete");
        confirmHoldingTheAnswer();
        // Deleting the note frees the limit, and the video button turns enabled.
        Launchpad.until(() -> activity.findViewById(R.id.notes_video_note_button).isEnabled());
        // The device's stand-ins: a back camera with a 480p profile, its surfaces appear, its recorder's file is written here.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Camera id 0 gets default CameraInfo and a 480P profile (MPEG-4, H.264 at 640x480, AAC),
        // so the recorder has a camera and profile to set up with.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(60, CamcorderProfile.QUALITY_480P,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1000000, 30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        tap(activity, "Video note");
        // The preview surface is added to surfaceHolder at runtime, so the test waits for its
        // first child before firing callbacks on it.
        Launchpad.until(() -> activity.findViewById(R.id.surfaceHolder) != null && ((ViewGroup) activity.findViewById(R.id.surfaceHolder)).getChildCount() > 0);
        for (View surface : new View[]{((ViewGroup) activity.findViewById(R.id.surfaceHolder)).getChildAt(0), activity.findViewById(R.id.videoNoteAudioMeter)}) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) surface).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, 640, 480);
            }
        }
        // Record is only enabled once the surfaces are ready.
        Launchpad.until(() -> activity.findViewById(R.id.recordButton).isEnabled());
        activity.findViewById(R.id.recordButton).performClick();
        Launchpad.until(() -> shown("Stop recording"));
        String file = ReflectionHelpers.getField(((ViewGroup) activity.findViewById(R.id.captureHolder)).getChildAt(0), "fileName");
        // 4096 bytes here, unlike the 2048 of the audio test, so the size check is specific to
        // this recording.
        Files.write(Paths.get(FileManager.getCachedPath(file)), new byte[4096]);
        tap(activity, "Stop recording");
        type(R.id.noteTitle, "Walking with the nurse");
        tap(activity, "Save");

        Launchpad.until(() -> shown("Walking with the nurse"));
        NoteUIModel saved = ((NotesUIModel) ((PaneFragment<?>) activity.getPaneFragment()).getViewModel()).Notes.stream()
                .filter(n -> "Walking with the nurse".equals(n.DisplayName)).findFirst().get();
        Launchpad.until(() -> saved.RemoteKey != null);
        try (InputStream blob = new URL(SERVER + "/Blob?key=" + saved.RemoteKey).openStream()) {
            assertEquals(4096, blob.readAllBytes().length);
        }
    }

    /**
     * Taps "Yes" holding the server's answer until the confirmation has closed: a server answering within the
     * confirmation's closing frame would close the note popup in that frame too, and the two popups' back stack
     * pops would take the pane's entry.
     */
    private void confirmHoldingTheAnswer() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected in held instead of being run while the confirmation closes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tap(activity, "Yes");
        // Once "Yes" is no longer shown, the confirmation's closing frame has passed.
        Launchpad.until(() -> !shown("Yes"));
        // Restores the default executor, then hands the held work to the real pool in the order it
        // arrived.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }

    @Test
    public void videoNotesStopAtTheUsersLimit() throws Exception {
        // USR1 may keep 10 minutes of video notes; "Questions for rounds" already takes them.
        TextView audio = activity.findViewById(R.id.notes_audio_note_button);
        TextView video = activity.findViewById(R.id.notes_video_note_button);
        assertTrue(shown("Questions for rounds"));
        // With the limit used, the video button shows the limit text and is disabled while the
        // audio button keeps its label and stays enabled, so the limit applies to video notes
        // only.
        assertEquals("Note limit reached", video.getText().toString());
        assertFalse(video.isEnabled());
        assertEquals("Audio note", audio.getText().toString());
        assertTrue(audio.isEnabled());
    }

    @Test
    public void clinicalNoteShowsItsContent() throws Exception {
        // Opening a clinical note puts a WebViewer into webViewHolder.
        tap(activity, "Progress Note");
        Launchpad.until(() -> activity.findViewById(R.id.webViewHolder) != null);
        WebViewer viewer = (WebViewer) ((android.view.ViewGroup) activity.findViewById(R.id.webViewHolder)).getChildAt(0);
        // The private htmlData field is read by reflection; String.valueOf turns a still-null
        // field into text so contains can run before the content arrives.
        Launchpad.until(() -> String.valueOf((Object) ReflectionHelpers.getField(viewer, "htmlData")).contains("Breathing easier today"));
    }
}
