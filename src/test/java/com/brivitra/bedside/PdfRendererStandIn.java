package com.brivitra.bedside;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's PDF renderer (native pdfium), which Robolectric does not have: every document it is given
 * opens as one blank letter-size page. Registered for every test and the start in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class PdfRendererStandIn {

    @RealObject
    private PdfRenderer renderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) {
    }

    @Implementation
    protected int getPageCount() {
        return 1;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, renderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    /** A page of the stand-in document. */
    @Implements(PdfRenderer.Page.class)
    public static class PageStandIn {

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 612;
        }

        @Implementation
        protected int getHeight() {
            return 792;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
