package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.R;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * Wraps a signed millisecond count with no range or sign checks.
 */
public class TimeSpan
{
    /**
     * The int-returning totals narrow with a plain cast, so for a span this large they do not hold
     * the real count.
     */
    public static final TimeSpan MAX_VALUE = new TimeSpan(Long.MAX_VALUE);
    public static final TimeSpan ZERO = new TimeSpan(0);

    private static final int HOURS_PER_DAY = (int) TimeUnit.DAYS.toHours(1);
    private static final int MILLIS_PER_SECOND = (int) TimeUnit.SECONDS.toMillis(1);
    private static final int MINUTES_PER_HOUR = (int) TimeUnit.HOURS.toMinutes(1);
    private static final int SECONDS_PER_MINUTE = (int) TimeUnit.MINUTES.toSeconds(1);
    private long millis;

    //Create a default instance
    public TimeSpan()
    {
        this(0);
    }

    public TimeSpan(int days, int hours)
    {
        this(days, hours, 0, 0, 0);
    }

    /**
     * Parts are summed as given and may exceed their usual range or be negative. Example: (0, 25,
     * 90, 0, 0) is 26 hours 30 minutes.
     */
    public TimeSpan(int days, int hours, int minutes, int seconds, int millisecond)
    {
        millis = TimeUnit.DAYS.toMillis(days) + //
                TimeUnit.HOURS.toMillis(hours) + //
                TimeUnit.MINUTES.toMillis(minutes) + //
                TimeUnit.SECONDS.toMillis(seconds) + //
                millisecond;
    }

    public TimeSpan(long milliseconds)
    {
        millis = milliseconds;
    }

    /**
     * other must be non-null. The same holds for isGreaterThan and isLessThan.
     */
    public boolean isEqualTo(TimeSpan other)
    {
        return millis == other.getTotalMilliseconds();
    }

    /**
     * Above 90 whole minutes the span is shown in hours, rounding up only when more than 30
     * minutes remain. Example: 91 min gives 2 hours, 150 gives 2 and 151 gives 3. Shorter spans
     * are shown in minutes, truncated.
     */
    public String toApproximateString()
    {
        final int totalMinutes = getTotalMinutes();
        if (totalMinutes > 90)
        {
            int hours = totalMinutes / MINUTES_PER_HOUR;
            if (totalMinutes % MINUTES_PER_HOUR > 30)
            {
                hours++;
            }
            return StringUtils.formatQuantity(R.plurals.approximateHours, hours, Integer.toString(hours));
        }
        else
        {
            return StringUtils.formatQuantity(R.plurals.approximateMinutes, totalMinutes, Integer.toString(totalMinutes));
        }
    }

    //Gets a property representing only the hour component of the time span
    public int getHoursComponent()
    {
        // Each component is what remains after the larger units. Truncation toward zero makes the
        // components of a negative span negative or zero.
        return (int) (TimeUnit.MILLISECONDS.toHours(millis) % HOURS_PER_DAY);
    }

    //Gets a property representing only the millisecond component of the time span
    public int getMillisecondsComponent()
    {
        return (int) (millis % MILLIS_PER_SECOND);
    }

    //Gets a property representing only the minute component of the time span
    public int getMinutesComponent()
    {
        return (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % MINUTES_PER_HOUR);
    }

    //Gets a property representing only the second component of the time span
    public int getSecondsComponent()
    {
        return (int) (TimeUnit.MILLISECONDS.toSeconds(millis) % SECONDS_PER_MINUTE);
    }

    //Gets a property representing the total time span measured in milliseconds
    public long getTotalMilliseconds()
    {
        return millis;
    }

    //Gets a property representing the total time span measured in days
    public int getTotalDays()
    {
        return (int) TimeUnit.MILLISECONDS.toDays(millis);
    }

    //Gets a property representing the total time span measured in minutes
    public int getTotalMinutes()
    {
        return (int) TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    //Gets a property representing the total time span measured in months
    public int getTotalMonths()
    {
        // Uses an average month of 30.4375 days, truncated. Example: 60 days gives 1 month.
        return (int) (getTotalDays() / 30.4375);
    }

    //Gets a property representing the total time span measured in weeks
    public int getTotalWeeks()
    {
        return getTotalDays() / 7;
    }

    //Gets a property representing the total time span measured in years
    public int getTotalYears()
    {
        // Uses an average year of 365.25 days, so 365 days still gives 0 years.
        return (int) (getTotalDays() / 365.25);
    }

    public boolean isGreaterThan(TimeSpan other)
    {
        return millis > other.getTotalMilliseconds();
    }

    public boolean isLessThan(TimeSpan other)
    {
        return millis < other.getTotalMilliseconds();
    }

}
