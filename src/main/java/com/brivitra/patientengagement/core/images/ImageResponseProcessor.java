/*
 * Decodes an image response stream into a DecodedBitmap scaled toward a requested size, and
 * reports any decoding failure as a response parsing error. A processor created with an earlier
 * DecodedBitmap passes that result to the decoder, which lets ImageLoader run a second pass with
 * the sample size found by the first.
 */
package com.brivitra.patientengagement.core.images;

import android.util.Size;

import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.processor.ResponseProcessor;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Web service processor to decode bitmap images with the specified max width and height.
 */
class ImageResponseProcessor implements ResponseProcessor<BitmapUtil.DecodedBitmap> {
    private final Size size;
    private BitmapUtil.DecodedBitmap decodedBitmap;

    ImageResponseProcessor(Size size) {
        if (size != null) {
            this.size = size;
        } else {
            // A null size becomes 0 by 0, which is passed through unchanged to the decoder.
            this.size = new Size(0, 0);
        }
    }

    /**
     * Used for the second pass; the earlier result is handed to decodeSampledBitmap along with the
     * size.
     */
    ImageResponseProcessor(BitmapUtil.DecodedBitmap decodedBitmap, Size size) {
        this(size);
        this.decodedBitmap = decodedBitmap;
    }

    @SuppressWarnings("RedundantSuppression")
    @Override
    public BitmapUtil.DecodedBitmap parse(InputStream response, @SuppressWarnings("unused") Map<String, List<String>> headers) throws WebServiceFailedException {
        final BitmapUtil.DecodedBitmap decodedBitmap;

        try {
            // The stream is wrapped in a 16 KB buffer before decoding.
            final BufferedInputStream bufferedInputStream = new BufferedInputStream(response, 16384);
            decodedBitmap = BitmapUtil.decodeSampledBitmap(bufferedInputStream, size.getWidth(), size.getHeight(), this.decodedBitmap);
        } catch (Exception e) {
            // Any exception from decoding, including stream errors, becomes a ResponseParsingError
            // that keeps the cause.
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, e, this.getClass().getName());
        }

        // A null result is also reported as a parsing error, so this processor never delivers null
        // to a success callback.
        if (decodedBitmap == null) {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, "Image could not be decoded");
        }

        return decodedBitmap;
    }

    @Override
    public String getMediaType() {
        return "image/*";
    }
}
