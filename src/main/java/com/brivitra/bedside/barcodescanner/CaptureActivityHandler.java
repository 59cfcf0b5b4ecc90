/*
 * Runs on the activity's thread and drives the scan loop with the decode thread. Each time the
 * decode thread reports a failed decode, this handler asks the camera for another preview frame. A
 * success passes the result to the activity, which sends back a return_scan_result message, and
 * this handler then finishes the activity with RESULT_OK. quitSynchronously ends the loop when the
 * activity pauses.
 */
package com.brivitra.bedside.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivitra.bedside.R;
import com.brivitra.bedside.barcodescanner.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Collection;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String handlerTag = CaptureActivityHandler.class.getSimpleName();

    private final CaptureActivity captureActivity;
    private final DecodeThread decodeThread;
    private State state;
    private final CameraManager cameraManager;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    CaptureActivityHandler(CaptureActivity captureActivity, Collection<BarcodeFormat> decodeFormats,
                           String characterSet, CameraManager cameraManager) {
        this.captureActivity = captureActivity;
        decodeThread = new DecodeThread(captureActivity, decodeFormats, characterSet, new ViewfinderResultPointCallback(captureActivity.getViewfinderView()));
        decodeThread.start();
        // SUCCESS is set first so the guard in restartPreview passes and the first frame request
        // is sent.
        state = State.SUCCESS;

        // Start preview and decoder
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
        restartPreview();
    }

    @Override public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            Log.d(CaptureActivityHandler.handlerTag, "Got decode succeeded message");
            // No new frame is requested here, so decoding stops after the first success.
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            // The bitmap is optional; handleDecodeSuccess skips the beep and result image when it
            // is null.
            Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
            captureActivity.handleDecodeSuccess((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getDecodeHandler(), R.id.decode);
        } else if (message.what == R.id.return_scan_result) {
            Log.d(CaptureActivityHandler.handlerTag, "Got return scan result message");
            // The intent built in handleDecodeSuccess becomes the activity's result, carrying the
            // scan text and format.
            captureActivity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            captureActivity.finish();
        }
    }

    private void restartPreview() {
        // Only acts from SUCCESS, so a second call while a frame is already pending does not
        // request another one.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getDecodeHandler(), R.id.decode);
            captureActivity.clearViewfinder();
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        // Stops the preview before the decode thread is asked to quit, so no new frames are sent
        // to it.
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getDecodeHandler(), R.id.quit);
        // The decode handler ignores every message after quit and ends its looper, which lets the
        // join below return.
        quit.sendToTarget();
        try {
            // Wait at most half a second for the decode thread to finish
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        // Clears results the decode thread sent before quitting, so none reach an activity that is
        // pausing.
        removeMessages(R.id.decode_failed);
    }

}
