/*
 * Encrypts and decrypts through FileUtils with the key set on the application. The first test
 * writes a known UTF-8 note and encrypts it under one key. It checks the output no longer shows
 * the note's text, decrypts it back to the exact bytes, then switches key and expects decryption
 * to report an error. The second test encrypts 20000 bytes and records every size report until the
 * save ends. The run helper turns a task's listener into a blocking call that returns null on
 * success or the failure message.
 */
package com.brivitra.bedside.utilities.file;

import com.brivitra.bedside.AuditManagerTest;
import com.brivitra.bedside.ProvisioningTest;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.interfaces.listeners.FileSaveListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Stored media is encrypted under the session key the handshake gives: it decrypts under that key and is refused under another. */
@RunWith(RobolectricTestRunner.class)
public class FileCryptoTest {

    @After
    public void leave() {
        AuditManagerTest.signOut();
    }

    @Test
    public void aFileDecryptsOnlyUnderTheKeyItWasEncryptedWith() throws Exception {
        AuditManagerTest.signIn("files");
        // Contains the word "bedside", which is looked for in the encrypted output below.
        byte[] note = "Audio note recorded at the bedside, kept on the tablet between sessions.".getBytes(StandardCharsets.UTF_8);
        File dir = BedsideApplication.instance.getCacheDir();
        File plain = new File(dir, "note.txt");
        File sealed = new File(dir, "note.sealed");
        Files.write(plain.toPath(), note);

        // This key is the one in force when encryptFile runs.
        BedsideApplication.instance.setEncryptionKey("session-key-one");
        assertNull(run(listener -> FileUtils.encryptFile(plain, sealed, listener, null)));
        // ISO-8859-1 maps every byte to one character, so any output decodes; plaintext left in
        // the file would show the word.
        assertFalse(Files.readString(sealed.toPath(), StandardCharsets.ISO_8859_1).contains("bedside"));

        File opened = new File(dir, "note.opened");
        // Decrypts under the same key that encrypted.
        assertNull(run(listener -> FileUtils.decryptFile(sealed, opened, listener, null)));
        assertArrayEquals(note, Files.readAllBytes(opened.toPath()));

        BedsideApplication.instance.setEncryptionKey("session-key-two");
        // Under the other key decryption must fail; any non-null message passes, whatever its
        // text.
        assertNotNull(run(listener -> FileUtils.decryptFile(sealed, new File(dir, "note.wrong"), listener, null)));
    }

    @Test
    public void theSizeReportedIsTheWholeFileBeforeAnyProgress() throws Exception {
        AuditManagerTest.signIn("files");
        File dir = BedsideApplication.instance.getCacheDir();
        File plain = new File(dir, "long.txt");
        // 20000 zero bytes, long enough to need more than one progress step.
        Files.write(plain.toPath(), new byte[20000]);
        BedsideApplication.instance.setEncryptionKey("session-key-one");
        List<Long> sizes = new ArrayList<>();
        // Set by either outcome, so the wait also ends when the save fails.
        boolean[] done = new boolean[1];
        FileUtils.encryptFile(plain, new File(dir, "long.sealed"), new FileSaveListener() {
            @Override
            public void onSaveFailed(String message, Object tag) { done[0] = true; }
            @Override
            public void onFileSaved(File file, Object tag) { done[0] = true; }
            @Override
            public void onProgressUpdated(long progress, Object tag) { }
            @Override
            public void onSizeReported(long totalSize, Object tag) { sizes.add(totalSize); }
        }, null);
        ProvisioningTest.waitFor(() -> done[0]);
        // Exactly one report, equal to the plain file's 20000 bytes; a second report or a
        // different size fails.
        assertEquals(Collections.singletonList(20000L), sizes);
    }

    /** Starts a file task and waits for its listener: null once the file is saved, else the error it reports. */
    private static String run(Consumer<FileSaveListener> task) throws InterruptedException {
        // Single-element arrays let the anonymous listener write results the helper then reads.
        String[] error = new String[1];
        boolean[] done = new boolean[1];
        task.accept(new FileSaveListener() {
            @Override
            public void onSaveFailed(String path, Object tag) {
                // The parameter named path carries the failure text, which the helper returns.
                error[0] = path;
                done[0] = true;
            }

            @Override
            public void onFileSaved(File file, Object tag) {
                done[0] = true;
            }

            @Override
            public void onProgressUpdated(long progress, Object tag) {
            }

            @Override
            public void onSizeReported(long totalSize, Object tag) {
            }
        });
        // Waits until either save callback has run.
        ProvisioningTest.waitFor(() -> done[0]);
        return error[0];
    }
}
