/*
 * Runs a looper thread that owns the DecodeHandler. A latch makes callers of getDecodeHandler wait
 * until run has created the handler. The decode hints built in the constructor are passed to the
 * handler's reader.
 */
package com.brivitra.bedside.barcodescanner;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity captureActivity;
    private final Map<DecodeHintType, Object> decodeHints;
    private Handler decodeHandler;
    private final CountDownLatch handlerReady;

    DecodeThread(CaptureActivity captureActivity,
                 Collection<BarcodeFormat> decodeFormats,
                 String characterSet,
                 ResultPointCallback resultPointCallback) {
        this.captureActivity = captureActivity;
        // Counted down once in run after the handler is assigned.
        handlerReady = new CountDownLatch(1);
        decodeHints = new EnumMap<>(DecodeHintType.class);

        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            decodeHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Each result point the reader reports is passed to this callback.
        decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getDecodeHandler() {
        try {
            // Blocks until run has created the handler. If the wait is interrupted, this may
            // return null.
            handlerReady.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return decodeHandler;
    }

    @Override
    public void run() {
        // prepare must come before the handler is created, so the handler is bound to this
        // thread's looper.
        Looper.prepare();
        decodeHandler = new DecodeHandler(captureActivity, decodeHints);
        handlerReady.countDown();
        // Blocks until the DecodeHandler quits the looper.
        Looper.loop();
    }

}
