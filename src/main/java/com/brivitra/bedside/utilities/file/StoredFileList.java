package com.brivitra.bedside.utilities.file;

import java.util.Collection;
import java.util.HashMap;

public class StoredFileList {

    private int counter = 0;
    private boolean dirty;
    private HashMap<String, StoredFile> files = new HashMap<String, StoredFile>();

    private StoredFile findFile(String fileName) {
        return this.files.get(fileName);
    }

    private boolean containsFile(String fileName) {
        return this.files.containsKey(fileName);
    }

    private void addFile(String fileName) {
        StoredFile sf = new StoredFile(fileName, ++this.counter);
        this.files.put(fileName, sf);
        this.dirty = true;
    }

    public void clear() {
        this.files.clear();
        this.counter = 0;
        this.dirty = true;
    }

    public void resetRefCount(String fileName) {
        StoredFile sf = findFile(fileName);
        if (sf != null) {
            sf.resetRefCount();
        }
    }

    public String getOrRegisterStoredName(String origName) {
        if (!containsFile(origName)) {
            addFile(origName);
        }

        StoredFile sf = findFile(origName);
        if (sf != null) {
            return sf.getStoredName();
        }

        return "";
    }

    /**
     * Used to fetch the current collection of StoredFile entries.
     *
     * @return A collection of StoredFile objects representing the files referenced by this
     * object.
     */
    public Collection<StoredFile> getFiles() {
        return this.files.values();
    }

    /**
     * Used to query this object to determine if it has modifications which need
     * to be persisted.
     *
     * @return True of this object has been altered in such a way that it should be persisted.
     */
    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * Used to determine if a file has a non-zero reference count.
     *
     * @param fileName The original file name of the file to check.
     * @return True if the file is present and has a non-zero reference count.
     */
    public boolean isRetained(String fileName) {
        boolean result = false;

        StoredFile sf = findFile(fileName);
        if (sf != null) {
            result = sf.isRetained();
        }

        return result;
    }

    /**
     * Releases a reference to an object by reducing it's retained reference count.
     *
     * @param fileName
     *        The original file name of the file to release.
     */
    public void release(String fileName) {

        StoredFile sf = findFile(fileName);
        if (sf != null) {
            sf.release();
        }
    }

    /**
     * This method is used to reset the collection status to "clean".
     *
     */
    public void clearDirty() {
        this.dirty = false;
    }

    /**
     * Retains a reference to an object by increasing it's retained reference count,
     * registering the file first if needed.
     *
     * @param fileName
     *        The original file name of the file to retain.
     */
    public void retain(String fileName) {
        StoredFile sf = findFile(fileName);

        if (sf == null) {
            addFile(fileName);
            sf = findFile(fileName);
        }

        if (sf != null) {
            sf.retain();
        }
    }

}
