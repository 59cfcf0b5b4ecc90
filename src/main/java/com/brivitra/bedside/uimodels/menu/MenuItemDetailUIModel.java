/*
 * Holds one scheduled item shown in a menu notification cell, with its time, text, time precision
 * and item type, and formats them for data binding. getPrimaryText and getTime turn the raw fields
 * into display strings. The color getters grey out items whose time is before now. equals compares
 * those formatted strings and the type rather than the raw fields.
 */
package com.brivitra.bedside.uimodels.menu;

import android.text.format.DateFormat;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.ScheduleMenuItemTypeEnum;
import com.brivitra.bedside.enums.TimePrecisionEnum;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

@KeepForBindingOrReflection
public class MenuItemDetailUIModel
{
    public Date Time;
    public String PrimaryText;
    public TimePrecisionEnum Precision;
    public ScheduleMenuItemTypeEnum Type;

    public MenuItemDetailUIModel()
    {
    }

    public MenuItemDetailUIModel(Date time, String primaryText, TimePrecisionEnum precision, ScheduleMenuItemTypeEnum type)
    {
        this.Time = time;
        this.PrimaryText = primaryText;
        this.Precision = precision;
        this.Type = type;
    }

    /**
     * Returns true if this notification is in the past relative to current local time
     */
    public boolean isInPast()
    {
        Date currentTime = new Date();

        // Compares against the clock at each call, so the same item turns from upcoming to past
        // without any field changing.
        return Time.before(currentTime);
    }

    @Override
    public boolean equals(Object obj)
    {
        // Because getPrimaryText and getTime are compared, two MedAdmin items with different
        // PrimaryText are equal, and so are two items whose times format to the same string;
        // Precision is not compared on its own.
        if (obj != null && (obj instanceof MenuItemDetailUIModel))
        {
            MenuItemDetailUIModel cell = (MenuItemDetailUIModel) obj;

            // Check properties
            if (!StringUtils.equalsNullSafe(this.getPrimaryText(), cell.getPrimaryText()))
                return false;

            if (!StringUtils.equalsNullSafe(this.getTime(), cell.getTime()))
                return false;

            if (this.Type != cell.Type)
                return false;

            return true;
        }

        return false;
    }

    /**
     * Returns the PrimaryText value for this notification cell. For medication administration items this returns the
     * localized "Medication Event" title instead.
     *
     * EXPOSED TO DATABINDING
     */
    @KeepForBindingOrReflection
    public String getPrimaryText()
    {
        // For MedAdmin items the stored PrimaryText is ignored entirely and a fixed localized
        // title is shown.
        if (this.Type != null && this.Type == ScheduleMenuItemTypeEnum.MedAdmin)
            return StringUtils.formatResourceForUser(R.string.schedule_medicationEventTitle);

        return StringUtils.truncateWithEllipsis(this.PrimaryText, 94);
    }

    /**
     * Returns the text color used for rendering the primary notification text
     *
     * EXPOSED TO DATABINDING
     */
    @KeepForBindingOrReflection
    public int getPrimaryTextColor()
    {
        // Apply gray for notifications in the past
        if (isInPast())
            return R.color.gray_600;

        // These getters return color resource ids, not resolved color values.
        return R.color.black;
    }

    /**
     * EXPOSED TO DATABINDING
     */
    @KeepForBindingOrReflection
    public String getTime()
    {
        Date currentTime = new Date();
        String result;

        // Precision matters only when Time falls on the current day; any other day maps to
        // yesterday or tomorrow according to whether Time is before now.
        if (DateUtils.isSameDay(currentTime, this.Time))
        {
            switch (this.Precision)
            {
                case EXACT:
                    result = StringUtils.formatResourceForUser(R.string.schedule_timeExact, DateUtil.formatDate(this.Time, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
                    break;
                case NEARBY:
                    final BedsideApplication context = BedsideApplication.instance;
                    // NEARBY picks the 24-hour or 12-hour string resource from the device's clock
                    // setting and fills it with the time formatted for the locale.
                    if (DateFormat.is24HourFormat(context))
                        result = StringUtils.formatContextResource(context, R.string.schedule_timeNearby24Hr, DateUtils.formatTimeForLocale(context, this.Time));
                    else
                        result = StringUtils.formatContextResource(context, R.string.schedule_timeNearby12Hr, DateUtils.formatTimeForLocale(context, this.Time));
                    break;
                case TIMEOFDAY:
                    result = DateUtils.getTimeOfDay(this.Time).toString();
                    break;
                // Precisions other than EXACT, NEARBY and TIMEOFDAY show only the today label.
                default:
                    result = StringUtils.formatResourceForUser(R.string.today);
                    break;
            }
        } else
        {
            // Not today: show yesterday or tomorrow

            if (this.Time.before(currentTime))
                result = StringUtils.formatResourceForUser(R.string.yesterday);
            else
                result = StringUtils.formatResourceForUser(R.string.tomorrow);
        }

        return result;
    }

    /**
     * EXPOSED TO DATABINDING
     */
    @KeepForBindingOrReflection
    public int getTimeTextColor()
    {
        // Apply gray for notifications in the past
        if (isInPast())
            return R.color.gray_600;

        return R.color.black;
    }
}
