/*
 * Tracks a chunked blob transfer: callers add each chunk's sent byte count, and hasMoreBytes stays
 * true while the running total is below the total size.
 */
package com.brivitra.bedside.data.objects;

public class BlobFileInfo {
    private int bytesSent = 0;
    private int totalSize = 0;

    public String Url;
    public String Key;
    public int MaximumRequestSize;
    private String continuationToken;

    public void addBytesSent(int bytesSent) {
        this.bytesSent += bytesSent;
    }

    public int getBytesSent() {
        return bytesSent;
    }

    /**
     * Example: 100 of 250 bytes sent gives true. With totalSize never set it stays 0, so this is
     * false from the start.
     */
    public boolean hasMoreBytes() {
        return bytesSent < totalSize;
    }

    public String getContinuationToken() {
        return continuationToken;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
