package com.brivitra.patientengagement.core.utilities;

import java.io.Closeable;
import java.io.IOException;

public class GenericUtil {

    private GenericUtil() {

    }

    /**
     * Closes the stream, if any, ignoring any error on closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
