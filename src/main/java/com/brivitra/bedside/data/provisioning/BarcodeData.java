/*
 * Parses scanned barcode text into a scan id, a patient token and a review flag. The constructor
 * does all the work and stops at the first failed check with valid set to false. Callers must
 * check isValid before reading the getters, which may then return null.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.utilities.StringUtils;
import com.google.zxing.BarcodeFormat;

public class BarcodeData {
    private String scanId;
    private String patientToken;
    private boolean needsReview = false;
    private boolean valid = true;

    /**
     * Expected form is "scanId|token^flag". For example, "S1|T9^1" gives scan id S1, token T9 and
     * needsReview true; segments after the second are ignored.
     */
    public BarcodeData(String scannedData, String barcodeFormat){
        if(StringUtils.isBlank(scannedData)){
            valid = false;
            return;
        }
        if(!isSupportedFormat(barcodeFormat)){
            valid = false;
            return;
        }
        // split takes a regex, so the pipe is escaped. Trailing empty segments are dropped, so
        // "S1|" yields one segment and fails the length check.
        String[] segments = scannedData.split("\\|");
        if(segments.length < 2){
            valid = false;
            return;
        }

        if(StringUtils.isBlank(segments[0])){
            valid=false;
            return;
        }
        scanId = segments[0];

        if(StringUtils.isBlank(segments[1])){
            valid=false;
            return;
        }

        // Without a caret the whole segment is the token. Any flag other than "1", such as "0" or
        // "2", leaves needsReview false.
        String[] patientTokenSegments = segments[1].split("\\^");
        patientToken = patientTokenSegments[0];
        if(patientTokenSegments.length > 1 && !StringUtils.isBlank(patientTokenSegments[1])){
            if(patientTokenSegments[1].equals("1")){
                needsReview = true;
            }
        }

    }

    /**
     * True when the format name equals any of the ZXing Data Matrix, Aztec or QR Code names, and
     * false for every other format.
     */
    private boolean isSupportedFormat(String format){
        return !(!format.equals(BarcodeFormat.DATA_MATRIX.toString()) && !format.equals(BarcodeFormat.AZTEC.toString()) && !format.equals(BarcodeFormat.QR_CODE.toString()));
    }

    public String getPatientToken() {
        return patientToken;
    }

    public String getScanId() {
        return scanId;
    }

    public boolean isNeedsReview() {
        return needsReview;
    }

    public boolean isValid() {
        return valid;
    }


}
