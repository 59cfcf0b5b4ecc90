package com.brivitra.patientengagement.core.model;

import java.util.Date;

/**
 * A date that the server sent with its own time zone offset, shifted to read the same local time
 * on this device.
 */
public class AdjustedLocalDate {
    private final Date date;

    public AdjustedLocalDate(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
