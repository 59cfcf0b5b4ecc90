package com.brivitra.patientengagement.pdfviewer.pdf;

/**
 * Told by the PDF viewer how far its document is scrolled, from 0 (top) to 100 (bottom).
 */
public interface IOnPdfScrollChangeListener {
    void onScrollChanged(int verticalScrollProgress);
}
