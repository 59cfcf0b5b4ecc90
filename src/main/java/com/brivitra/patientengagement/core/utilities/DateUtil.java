/*
 * Formats dates for display and compares them with the present. Display formats are built again
 * from the default locale on each call. Other methods tell whether a date is already past or fell
 * on yesterday in the device calendar. It also writes and reads one fixed US-locale timestamp form
 * with milliseconds and a numeric zone offset. formatDate and outputDateWithFormat return the same
 * text.
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and compares dates in the device's locale.
 */
public class DateUtil {

    /**
     * Z writes the zone as an RFC 822 offset such as -0500, with no colon in it.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private DateUtil() {

    }

    /**
     * The DateFormat style and fields that a formatted date shows. A null skeleton means the
     * plain java.text style of the name.
     */
    public enum DateFormatStyle {
        SHORT_HOURS_MINUTES(null),
        SHORT_MONTH_DATE_YEAR(null),
        SHORT_MONTH_DATE_YEAR_HOURS_MINUTES(null),
        MEDIUM_MONTH_DATE("MMMd"),
        MEDIUM_MONTH_DATE_YEAR(null),
        LONG_MONTH_DATE("MMMMd"),
        LONG_MONTH_DATE_YEAR(null),
        LONG_DAY_MONTH_DATE("EEEEMMMMd");

        private final String skeleton;

        DateFormatStyle(String skeleton) {
            this.skeleton = skeleton;
        }

        DateFormat getFormat() {
            Locale locale = Locale.getDefault();
            // With a skeleton the platform picks the field order and separators for the locale, so
            // MMMd shows month and day in whatever order the locale uses.
            if (skeleton != null) {
                return new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, skeleton), locale);
            }
            switch (this) {
                case SHORT_HOURS_MINUTES:
                    return DateFormat.getTimeInstance(DateFormat.SHORT, locale);
                case SHORT_MONTH_DATE_YEAR:
                    return DateFormat.getDateInstance(DateFormat.SHORT, locale);
                case SHORT_MONTH_DATE_YEAR_HOURS_MINUTES:
                    return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale);
                case MEDIUM_MONTH_DATE_YEAR:
                    return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                // Only LONG_MONTH_DATE_YEAR reaches this branch: every other name without its own
                // case carries a skeleton and returned above.
                default:
                    return DateFormat.getDateInstance(DateFormat.LONG, locale);
            }
        }
    }

    public static String formatDate(Date date, DateFormatStyle style) {
        return style.getFormat().format(date);
    }

    public static String outputDateWithFormat(Date date, DateFormatStyle style) {
        return formatDate(date, style);
    }

    /**
     * Formats the time of day as the device is set, in 12 or 24 hours.
     */
    public static String formatTime(Date date, Context context) {
        return android.text.format.DateFormat.getTimeFormat(context).format(date);
    }

    public static boolean isInPast(Date date) {
        return date.before(new Date());
    }

    public static boolean isYesterday(Date date) {
        Calendar yesterday = Calendar.getInstance();
        // Calendar carries the subtraction across month and year ends; on 1 January, yesterday is
        // 31 December of the previous year, so both year and day of year are compared.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return day.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatIsoDate(Date date) {
        // Locale.US keeps the digits and fields fixed whatever the device locale is.
        return new SimpleDateFormat(ISO_FORMAT, Locale.US).format(date);
    }

    /**
     * @return The date, or null when the text is not in the form formatIsoDate writes.
     */
    public static Date parseIsoDate(String isoDate) {
        try {
            return new SimpleDateFormat(ISO_FORMAT, Locale.US).parse(isoDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
