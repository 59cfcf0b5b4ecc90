package com.brivitra.patientengagement.pdfviewer.pdf;

/**
 * Why a PDF could not be shown.
 */
public enum PdfErrorCode {
    DOWNLOAD_FAILED,
    PASSWORD_PROTECTED,
    VERSION_NOT_SUPPORTED
}
