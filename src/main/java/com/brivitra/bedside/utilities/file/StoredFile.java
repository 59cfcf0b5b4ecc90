/*
 * Pairs an original file name with a stored name and a retention count; the stored name is fixed
 * at construction from a number and the original's extension, and the count rises with retain,
 * while release never takes it below zero.
 */
package com.brivitra.bedside.utilities.file;

import com.brivitra.bedside.utilities.StringUtils;

class StoredFile {
    private String originalName;
    private String storedName;
    private int refCount;

    public StoredFile(String originalName, int number) {
        this.originalName = originalName;
        buildStoredName(originalName, number);
    }

    private void buildStoredName(String origName, int number) {

        String ext = FileUtils.getExtension(origName);
        if (StringUtils.isNullOrEmpty(ext)) {
            ext = "U";
        }

        // For example, number 7 with "scan.pdf" gives "7.pdf", and with no extension gives "7.U".
        storedName = String.format("%s.%s", number, ext);
    }

    public void resetRefCount() {
        this.refCount = 0;
    }

    public String getOriginalName() {
        return this.originalName;
    }

    public String getStoredName() {
        return this.storedName;
    }

    public boolean isRetained() {
        return this.refCount > 0;
    }

    public void release() {
        --this.refCount;
        this.refCount = Math.max(this.refCount, 0);
    }

    public void retain() {
        ++this.refCount;
    }
}
