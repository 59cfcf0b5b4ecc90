/*
 * Plain-Java fallback backend that answers application info with a fixed record and writes each
 * log line to standard output as tag, colon and message.
 */
package com.brivitra.platform;

import java.util.TimeZone;
import java.util.Timer;

public class JavaPlatform implements Platform.Backend<Object, Timer> {
    private final PlatformState info = new PlatformState() {
        private final String osName = System.getProperty("os.name");
        private final TimeZone timeZone = TimeZone.getDefault();
    };

    @Override
    public ApplicationInfo getApplicationInfo() {
        return new ApplicationInfo("Haiku", 90, "4.0", false, true, false, "vendorhaiku", "", "http://vendor.example",
            "vendorhaiku");
    }

    @Override
    public void log(String tag, String message){
        // For tag "net" and message "up" this prints "net: up".
        System.out.println(String.format("%s: %s", tag, message));
    }

}
