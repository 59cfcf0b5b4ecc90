package com.brivitra.logging.compatibility;

import com.brivitra.logging.DebugLogger;

/*
Static access to the debug loggers of the shared Logger instance.
*/

public class Logger {

    /**
     * Both fields are read once, when this class is first loaded.
     */
    public static DebugLogger logger = com.brivitra.logging.Logger.INSTANCE.getCatchingDebugLogger();

    public static DebugLogger plainLogger = com.brivitra.logging.Logger.INSTANCE.getPlainDebugLogger();

}
