/*
 * Holds integer resource IDs for the logging module's strings as public static fields, grouped
 * into clipboard messages and functional area names.
 */
package com.brivitra.logging;

/**
 * String resource IDs used by the logging module.
 */
public final class R$string {
    public static int log_data_clipboard_label              = 2131952162;
    public static int log_data_clipboard_data_copied        = 2131952161;
    public static int log_data_clipboard_copy_failed        = 2131952160;

    public static int log_functional_area_core_navigation   = 2131952163;
    public static int log_functional_area_dialkit           = 2131952164;
    public static int log_functional_area_utility           = 2131952167;
    public static int log_functional_area_twilio            = 2131952166;
    public static int log_functional_area_push_notifications = 2131952165;

    /**
     * The private constructor stops instances from being created, so the IDs are reached only
     * through the class itself.
     */
    private R$string() {}
}
