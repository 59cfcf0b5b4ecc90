/*
 * Decodes camera preview frames on the decode thread's looper. Each decode message yields exactly
 * one decode_succeeded or decode_failed message to the activity's capture handler, which then asks
 * for the next frame. A quit message stops decoding and ends the looper. The reader is built once
 * with the given hints and reset after every frame.
 */
package com.brivitra.bedside.barcodescanner;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.brivitra.bedside.R;
import com.brivitra.bedside.barcodescanner.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

final class DecodeHandler extends Handler {

    private static final String handlerTag = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;
    private boolean decoding;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
        // Stays true until a quit message arrives.
        decoding = true;
    }

    @Override
    public void handleMessage(Message message) {
        // Once quit, any frames still queued are dropped rather than decoded.
        if (!decoding) {
            return;
        }
        int messageId = message.what;
        if (messageId == R.id.decode) {
            // The frame size travels in the message's arg1 (width) and arg2 (height).
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (messageId == R.id.quit) {
            decoding = false;
            // Ending this thread's looper makes Looper.loop in DecodeThread.run return, so the
            // thread ends and join can finish.
            Looper.myLooper().quit();
        }
    }

    /**
     * Decode the data within the viewfinder rectangle, and time how long it took. For efficiency,
     * reuse the same reader objects from one decode to the next.
     *
     * @param data   The YUV preview frame.
     * @param width  The width of the preview frame.
     * @param height The height of the preview frame.
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        CameraManager cameraManager = activity.getCameraManager();
        // A null source skips decoding, and the frame is reported as failed so the loop keeps
        // going.
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // A ReaderException means no barcode was found in this frame; rawResult stays null
                // and a failure is sent.
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } finally {
                // Resets in finally so state from one frame, found or not, does not carry into the
                // next.
                multiFormatReader.reset();
            }
        }

        // The activity sets its handler to null in onPause, and results that arrive after that are
        // dropped.
        Handler handler = activity.getCaptureHandler();
        if (rawResult != null) {
            // Don't log the barcode contents for security.
            long end = System.currentTimeMillis();
            Log.d(DecodeHandler.handlerTag, "Found barcode in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, rawResult);
                Bundle bundle = new Bundle();
                // The thumbnail is rendered from the same luminance source used for the decode.
                bundle.putParcelable("barcode_bitmap", DecodeHandler.createBitmapFromPixels(source, source.renderThumbnail()));
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_failed);
                message.sendToTarget();
            }
        }
    }

    private static Bitmap createBitmapFromPixels(PlanarYUVLuminanceSource source, int[] pixels) {
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        // 4 bytes per pixel: a 320x240 thumbnail takes 320 * 240 * 4 = 307200 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the thumbnail pixels are packed row after row with
        // no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
