/*
 * Date helpers for the app's screens: day arithmetic, day-level comparisons, rounding, and
 * user-facing "today", "3 days ago" or clock-time strings chosen by how far a date lies from now.
 * Most methods work in the device's default time zone through Calendar and compare dates after
 * snapping them to midnight with startOfDay, which is withTimeOfDay(d, 0, 0). The format methods
 * call one another: formatRelativeTime and formatTimeAgo choose a minutes, hours, weeks, months or
 * years helper, and the within-week path falls back to formatRecentDate for future dates. A
 * separate day-count scheme converts between dates and whole days or seconds counted from a fixed
 * base date.
 */
package com.brivitra.bedside.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.enums.DayOfWeekEnum;
import com.brivitra.bedside.enums.RelativeDateTypeEnum;
import com.brivitra.bedside.enums.SeasonOfYearEnum;
import com.brivitra.bedside.enums.TimeOfDayEnum;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    public static class NoSunriseException extends Throwable {}
    public static class NoSunsetException extends Throwable {}

    /**
     * Plain year, month and day triple; Month is zero-based as in Calendar, so January is 0.
     */
    public static class YMD {
        public int Year;
        public int Month;
        public int Day;

        YMD(int y,int m,int d){
            Year = y;
            Month = m;
            Day = d;
        }

        /**
         * Snaps the date to midnight before reading the fields, so the result depends only on the
         * calendar day in the default time zone.
         */
        public static YMD fromDate(Date d) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtils.startOfDay(d));

            return new YMD(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * Month must be zero-based; fields left unset come from the current time and are then
         * cleared by startOfDay, giving midnight of that day.
         */
        public static Date toDate (int year, int month, int day) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            return DateUtils.startOfDay(cal.getTime());
        }
    }

    public static Date addDays(Date in, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    public static Date addHours(Date in, int hours) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal.getTime();
    }

    public static Date addMinutes(Date in, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(in);
        calendar.add(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    /**
     * The span is cast to int milliseconds, so it must fit in an int, which is about 24.8 days, to
     * be added as given.
     */
    public static Date addMillis(Date in, TimeSpan add) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);
        cal.add(Calendar.MILLISECOND, (int) add.getTotalMilliseconds());
        return cal.getTime();
    }

    public static boolean isToday(Date d) {
        Date dStart = startOfDay(d);
        Date todayStart = startOfDay(new Date());

        return dStart.equals(todayStart);
    }

    /**
     * Either argument null gives false, even when both are null.
     */
    public static boolean isSameDay(Date d1, Date d2) {
        boolean ret = false;
        if ((d1 != null) && (d2 != null)) {
            ret = startOfDay(d1).equals(startOfDay(d2));
        }
        return ret;
    }

    /**
     * Generic compare for dates that accounts for nullable dates.
     *
     * Returns an int indicating <, =, or >.
     *
     **/
    public static int compareNullable(Date a, Date b) {
        // Null counts as smaller than any date and two nulls are equal, so nulls sort first in
        // ascending order.
        int ret = 0;

        if ((a == null) && (b == null)) {
            ret = 0;
        } else if ((a != null) && (b == null)) {
            ret = 1;
        } else if (a == null) {
            ret = -1;
        } else {
            ret = a.compareTo(b);
        }

        return ret;
    }

    /**
     * Generic equal / both null for dates.
     *
     * Returns true if both dates are null, or if they are equal, according to their
     * equals methods. Returns false otherwise.
     **/
    public static boolean isEqualOrBothNull(Date a, Date b) {
        if ((a == null) && (b == null))
            return true;
        else if (a == null)
            return false;
        else
            return a.equals(b);
    }

    /**
     * Minutes are whole minutes and seconds are the remainder; for 125000 ms that is 2 minutes and
     * 125 - 120 = 5 seconds, giving "02:05".
     */
    public static String formatMinutesSeconds(int milliseconds) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }

    /**
     * Past dates keep a relative name only for today or yesterday (a day gap below 2), future
     * dates for the next six days; anything farther shows a medium month-and-date string.
     */
    public static String formatRecentDate(Date d){
        Date now = new Date();
        String result;
        if(d.before(now)){
            if(getDaysBetween(now, d) < 2){
                result = formatRelativeDayName(BedsideApplication.instance, d);
            }else{
                result = DateUtil.formatDate(d, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE);
            }
        }else{
            if(getDaysBetween(now, d) < 7){
                result = formatRelativeDayName(BedsideApplication.instance, d);
            }else{
                result = DateUtil.formatDate(d, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE);
            }
        }
        return result;
    }

    /**
     * Past dates get "N days ago" only for a count of 0 or 1, anything older gets the medium date;
     * future dates go through formatRecentDate.
     */
    public static String formatDaysAgo(Date date) {
        String daysAgoString;
        if (isToday(date)) {
            daysAgoString = StringUtils.formatResourceForUser(R.string.zeroDaysAgo);
        } else if (isFuture(date)) {
            // Date is after today
            daysAgoString = formatRecentDate(date);
        } else {
            // Date is before today
            int daysAgoInt = getTimeSpanBetween(date, startOfDay(new Date())).getTotalDays();
            // A date with any time after midnight adds one day to the count of days from the date
            // up to the start of today.
            if (!date.equals(startOfDay(date))) {
                // Count a partial day as a whole day
                daysAgoInt += 1;
            }
            if (daysAgoInt <= 1) {
                daysAgoString = StringUtils.formatQuantity(R.plurals.daysAgo, daysAgoInt, Integer.toString(daysAgoInt));
            } else {
                daysAgoString = DateUtil.formatDate(date, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE);
            }
        }
        return daysAgoString;
    }

    private static String formatMonthsAgo(Date date) {
        TimeSpan t = getTimeSpanBetween(date, new Date());
        int ma = t.getTotalMonths();
        return StringUtils.formatQuantity(R.plurals.monthsAgo, ma, Integer.toString(ma));
    }

    /**
     * Days other than today, tomorrow and yesterday use the string resource of their weekday, so a
     * date weeks away still shows only a day name.
     */
    public static String formatRelativeDayName(Context context, Date date){
        String ret = "";
        Date dateStart = startOfDay(date);
        Date todayStart = startOfDay(new Date());
        Date tomorrowStart = addDays(todayStart, 1);
        Date yesterdayStart = addDays(todayStart, -1);
        Resources r = context.getResources();

        if (dateStart.equals(todayStart)) {
            ret = r.getString(R.string.today);
        } else  if (dateStart.equals(tomorrowStart)) {
            ret = r.getString(R.string.tomorrow);
        } else if (dateStart.equals(yesterdayStart)) {
            ret = r.getString(R.string.yesterday);
        } else { // otherwise use the day name
            int abbrevResourceId = DateUtils.getDayOfWeek(dateStart).getStringResource();
            ret = r.getString(abbrevResourceId);
        }
        return ret;
    }

    public static String formatRelativeTime(Date date) {
        // Integer division truncates toward zero, so a date 90 seconds ahead gives -90000 / 1000 /
        // 60 = -1 minutes, which is not below -1 and is shown through formatMinutesAgo.
        long minuteDiff = (new Date().getTime() - date.getTime()) / 1000 / 60;
        double hourDiff = minuteDiff / 60d;

        // More than a minute in the future gives an empty string; under 60 minutes uses minutes,
        // under 8 hours uses hours, and anything older uses the day-based text.
        if (minuteDiff < -1) {
            return "";
        } else if (minuteDiff < 60) {
            return formatMinutesAgo(date);
        } else if (hourDiff < 8) {
            return formatHoursAgo(date);
        } else {
            return formatWithinWeek(date);
        }
    }

    /**
     * Picks the largest unit with a nonzero whole count, checking years, then months, then weeks,
     * and uses day-based text when all three are zero.
     */
    public static String formatTimeAgo(Date date) {
        String ret;
        TimeSpan t = getTimeSpanBetween(date, new Date());
        if (t.getTotalYears() > 0) {
            ret = formatYearsAgo(date);
        } else if (t.getTotalMonths() > 0) {
            ret = formatMonthsAgo(date);
        } else if (t.getTotalWeeks() > 0) {
            ret = formatWeeksAgo(date);
        } else {
            ret = formatWithinWeek(date);
        }
        return ret;
    }

    /**
     * Same day counting as formatDaysAgo, but today reads as "today" and the "N days ago" text
     * covers counts up to 7.
     */
    public static String formatWithinWeek(Date date) {
        String daysString;
        if (isToday(date)) {
            daysString = StringUtils.formatResourceForUser(R.string.today);
        } else if (isFuture(date)) { // Date is after today
            daysString = formatRecentDate(date);
        } else { // Date is before today
            int daysAgoInt = getTimeSpanBetween(date, startOfDay(new Date())).getTotalDays();
            if (!date.equals(startOfDay(date))) {
                // Count a partial day as a whole day
                daysAgoInt += 1;
            }
            if (daysAgoInt <= 7) {
                daysString = StringUtils.formatQuantity(R.plurals.daysAgo, daysAgoInt, Integer.toString(daysAgoInt));
            } else {
                daysString = DateUtil.formatDate(date, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE);
            }
        }
        return daysString;
    }

    private static String formatWeeksAgo(Date date) {
        int wa = getTimeSpanBetween(date, new Date()).getTotalWeeks();
        return StringUtils.formatQuantity(R.plurals.weeksAgo,wa,Integer.toString(wa));
    }

    private static String formatYearsAgo(Date date) {
        int ya = getTimeSpanBetween(date, new Date()).getTotalYears();
        return StringUtils.formatQuantity(R.plurals.yearsAgo, ya, Integer.toString(ya));
    }

    /**
     * Returns an empty string unless start is strictly before end.
     */
    public static String formatDuration(Date start, Date end) {
        String durationString = "";
        if (start.before(end)) {
            long durationInMillis = end.getTime() - start.getTime();

            // Duration in hours
            int hours = ((int) TimeUnit.MILLISECONDS.toHours(durationInMillis));

            // Minutes remaining after hours
            int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(durationInMillis)
                    - TimeUnit.HOURS.toMinutes(hours));

            // Anything under one whole minute reads as "just now"; for 3,900,000 ms, hours is 1
            // and minutes 65 - 60 = 5, so both parts are joined by the duration resource.
            if (hours == 0 && minutes == 0) {
                durationString = StringUtils.formatResourceForUser(R.string.justNow);
            } else {
                String hoursString = StringUtils.formatQuantity(R.plurals.hours, hours, Integer.toString(hours));
                String minutesString = StringUtils.formatQuantity(R.plurals.minutes, minutes, Integer.toString(minutes));

                if (hours == 0) {
                    durationString = minutesString;
                } else if (minutes == 0) {
                    durationString = hoursString;
                } else {
                    durationString = StringUtils.formatResourceForUser(R.string.duration, hoursString, minutesString);
                }
            }
        }
        return durationString;
    }

    /**
     * A future date shows its clock time, zero whole minutes shows "just now", and otherwise the
     * minute count is pluralised.
     */
    private static String formatMinutesAgo(Date date) {
        int minuteDiff = getTimeSpanBetween(date, new Date()).getTotalMinutes();
        String stringToReturn;
        if (minuteDiff < 0) {
            stringToReturn = DateUtil.formatDate(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        } else if (minuteDiff == 0) {
            stringToReturn = StringUtils.formatResourceForUser(R.string.justNow);
        } else {
            stringToReturn = StringUtils.formatQuantity(R.plurals.minutesAgo, minuteDiff, Integer.toString(minuteDiff));
        }
        return stringToReturn;
    }

    public static String formatHoursAgo(Date date) {
        String hoursAgoString;
        // Whole hours come from total minutes divided by 60, so 119 minutes gives 1 hour.
        int hoursAgoInt = getTimeSpanBetween(date, new Date()).getTotalMinutes() / 60;
        if (hoursAgoInt < 0 || hoursAgoInt > 8) {
            //if the date is in the future or is more than 8 hours ago, show the date formatted
            hoursAgoString = DateUtil.formatDate(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        } else if (hoursAgoInt == 0) {
            hoursAgoString = StringUtils.formatResourceForUser(R.string.justNow);
        } else {
            hoursAgoString = StringUtils.formatQuantity(R.plurals.hoursAgo, hoursAgoInt, Integer.toString(hoursAgoInt));
        }
        return hoursAgoString;
    }

    /**
     * Copies only the hour and minute of time onto the calendar day of in; seconds and
     * milliseconds become zero.
     */
    public static Date withTimeFrom(Date in, Date time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        return withTimeOfDay(in, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    public static Date withTimeOfDay(Date in, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    public static int getHour12(Date in) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);

        // Calendar.HOUR reports both noon and midnight as 0, which is returned as 12.
        if (cal.get(Calendar.HOUR) == 0)
            return 12;
        else
            return cal.get(Calendar.HOUR);
    }

    public static int getHourOfDay(Date in) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);

        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(Date in) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);

        return cal.get(Calendar.MINUTE);
    }

    /**
     * Null or any date whose year is before 1849 counts as invalid.
     */
    public static boolean isInvalid(Date date) {
        boolean ret = true;
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            if (c.get(Calendar.YEAR) >= 1849){
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Compares calendar days only, so a later time today is not in the future.
     */
    public static boolean isFuture(Date date) {
        Date today = startOfDay(new Date());
        Date d = startOfDay(date);
        return d.after(today);
    }

    /**
     * @return true if the input date is before today. False otherwise.
     */
    public static boolean isPast(Date date) {
        Date today = startOfDay(new Date());
        Date d = startOfDay(date);
        return d.before(today);
    }

    public static String getAmPm(Date in) {
        // The "a" pattern formats the AM/PM marker in the default locale.
        String amPm = (new SimpleDateFormat("a")).format(in);

        Calendar cal = Calendar.getInstance();
        cal.setTime(in);

        return amPm;
    }

    /**
     * Wraps roundToTimeSpan for epoch-millisecond values.
     */
    public static long roundMillisToTimeSpan (long time, TimeSpan roundTo) {
        return roundToTimeSpan(new Date(time), roundTo).getTime();
    }

    private static Date roundToTimeSpan(Date in, TimeSpan roundTo) {
        Date ret = in;
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);

        // A roundTo of one or more whole days moves ahead that many days and snaps to midnight, so
        // 15:30 with one day becomes 00:00 the next day.
        int days = roundTo.getTotalDays();
        if (days > 0) {
            // day intervals: move ahead by the interval and go to the start of that day
            return withTimeOfDay(addDays(in, days), 0, 0);
        }

        // Spans under one hour leave the date unchanged, since ret still holds the input.
        int hours = roundTo.getTotalMinutes() / 60;
        if (hours > 0) {
            // hour intervals
            int houroffset = Math.round(cal.get(Calendar.HOUR_OF_DAY) / hours)*hours - cal.get(Calendar.HOUR_OF_DAY);
            Date newDate = addHours(in, houroffset);
            cal.setTime(newDate);
            // Reads the hour again after the shift so minutes, seconds and milliseconds are
            // cleared on the shifted date.
            ret = withTimeOfDay(newDate, cal.get(Calendar.HOUR_OF_DAY), 0);
        }
        return ret;
    }

    public static Date roundToNearestHour(Date in) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(in);

        // Only minutes above 30 round up, so 10:31 becomes 11:00 and 10:30 becomes 10:00; adding
        // the hour lets Calendar roll over into the next day.
        if (cal.get(Calendar.MINUTE) > 30)
            cal.add(Calendar.HOUR,1);

        cal.set(Calendar.MINUTE,0);
        cal.set(Calendar.SECOND,0);

        return cal.getTime();
    }

    /**
     * Builds the time on the current day only to format it; the date part does not appear in the
     * short hours-and-minutes style.
     */
    public static String formatTimeOfDay(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return DateUtil.formatDate(cal.getTime(), DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
    }

    /**
     * Rounds a given date to the nearest hour and formats its time using the users preferred locale
     * @param context The context, used to read the 24 hour time setting and for formatting
     * @param date The date to be formatted
     * @return A string representation of the formatted date
     */
    public static String formatTimeForLocale(Context context, Date date){
        String formattedDate;
        boolean is24Hours;

        // Rounding first means the shown minutes are always 00.
        date = roundToNearestHour(date);

        is24Hours = DateFormat.is24HourFormat(context);

        if(is24Hours){
            formattedDate = DateUtil.formatDate(date, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        }else {
            formattedDate = DateUtil.formatTime(date, context);
        }

        //Get rid of the leading zero on the hour
        if(formattedDate.charAt(0) == '0'){
            formattedDate = formattedDate.substring(1);
        }

        return formattedDate;
    }

    /**
     * Before 12:00 is morning, 12:00 up to 17:59 is afternoon, and 18:00 onwards is evening; only
     * hour and minute are overwritten, so seconds match the input.
     */
    public static TimeOfDayEnum getTimeOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 0);

        if (date.before(cal.getTime())) {
            return TimeOfDayEnum.MORNING;
        } else { // date at or after 12:00
            cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.HOUR_OF_DAY, 18);
            cal.set(Calendar.MINUTE, 0);

            if (date.before(cal.getTime())) {
                return TimeOfDayEnum.AFTERNOON;
            } else {
                return TimeOfDayEnum.EVENING;
            }
        }
    }

    public static SeasonOfYearEnum getSeasonOfYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.MONTH is zero-based, so one is added to pass month numbers 1 to 12.
        return SeasonOfYearEnum.getByMonthOfYear(cal.get(Calendar.MONTH) + 1);
    }

    public static RelativeDateTypeEnum getRelativeDateType(Date date) {
        RelativeDateTypeEnum ret;
        Date dayOnly = startOfDay(date);
        Date today = startOfDay(new Date());

        if (dayOnly.equals(today)) {
            ret = RelativeDateTypeEnum.TODAY;
        } else {
            // getDaysBetween never returns a negative value, so the sign is restored from whether
            // the day lies before today.
            int daysFromToday = dayOnly.before(today) ? -getDaysBetween(today,date) : getDaysBetween(today,date);
            if (daysFromToday == 1) {
                ret = RelativeDateTypeEnum.TOMORROW;
            } else if (daysFromToday == -1) {
                ret = RelativeDateTypeEnum.YESTERDAY;
            } else if (daysFromToday < 7 && daysFromToday > 0){ // within a week, so we can just say its the day of week
                ret = RelativeDateTypeEnum.DAYOFWEEK;
            } else { // otherwise use a date
                ret = RelativeDateTypeEnum.DATE;
            }
        }
        return ret;
    }

    public static TimeSpan getTimeSpanBetween(Date start, Date end) {
        return new TimeSpan(end.getTime() - start.getTime());
    }

    /**
     * Returns the difference in days between the starts of day of two dates, rounded.
     * @param d1 The first date
     * @param d2 The second date
     * @return The difference, in days, between the two dates. This difference is never negative, regardless of the order of the dates.
     */
    public static int getDaysBetween(Date d1, Date d2) {
        int ret = 0;
        // swap the dates if the start date is after the end date
        if (d1 != null && d2 != null) {
            if (d1.after(d2)) {
                Date temp = d2;
                d2 = d1;
                d1 = temp;
            }

            Date start = startOfDay(d1);
            Date end = startOfDay(d2);

            // Rounding absorbs a daylight-saving change, where two midnights can be 23 or 25 hours
            // apart; 23 / 24 rounds to 1 day.
            ret = (int) Math.round((end.getTime() - start.getTime()) / (double) (1000 * 60 * 60 * 24));
        }
        return ret;
    }

    /* Get a day of the week from a date. Day starts with Sunday */
    public static DayOfWeekEnum getDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar numbers Sunday as 1, so Sunday maps to id 0 and Saturday to 6.
        int day  = c.get(Calendar.DAY_OF_WEEK) - 1; // subtract one because Calendar weeks are indexed at one

        return DayOfWeekEnum.getById(day);
    }

    public static Date startOfDay(Date in) {
        return withTimeOfDay(in, 0, 0);
    }

    /**
     * Returns null for null input; otherwise the day count from the base date via getDaysBetween,
     * which dateFromDaysSinceBase turns back into a date.
     */
    public static Integer daysSinceBaseDate(Date date) {
        Integer ret = null;

        if (date != null) {
            Date baseDate = getBaseDate();
            Date roundedDate = startOfDay(date);

            ret = getDaysBetween(baseDate, roundedDate);
        }
        return ret;
    }

    public static Date dateFromDaysSinceBase(Integer daysSinceBase) {
        Date ret = null;

        if (daysSinceBase != null) {
            Date baseDate = getBaseDate();
            ret = addDays(baseDate, daysSinceBase);
        }

        return ret;
    }

    /**
     * Splits the value into whole days and leftover seconds from the base date; 90061 gives 1 day
     * and 3661 seconds, which is 01:01:01 on the day after the base. Zero or negative gives null.
     */
    public static Date dateFromDaysAndSeconds(long value) {
        Date ret = null;

        if (value > 0) {
            long days = value/86400;
            long seconds = value % 86400;

            Date baseDate = getBaseDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(baseDate);
            cal.add(Calendar.DATE, (int) days);
            cal.add(Calendar.SECOND, (int) seconds);

            ret = cal.getTime();
        }
        return ret;
    }

    private static Date getBaseDate() {
        Calendar cal = Calendar.getInstance();
        // Unset fields come from the current time and are cleared by startOfDay, giving midnight
        // of the base day.
        cal.set(1840,Calendar.DECEMBER,31); // base date: December 31, 1840
        return startOfDay(cal.getTime());
    }
}
