package com.brivitra.patientengagement.pdfviewer.pdf;

/**
 * Told by the PDF viewer when its document has been shown or has failed to open.
 */
public interface IOnPdfLoadListener {
    void onLoaded();

    void onError(PdfErrorCode errorCode);
}
