/*
 * A time picker made of a label and, below it, two vertically stacked galleries. One gallery lists
 * the 24 hours of the day and the other lists quarter-hour times across the whole day. Every list
 * entry is a full Date built for the day the picker was created, so the selected minute entry
 * alone carries hour and minute and becomes selectedTime. Picking an hour moves the minute picker
 * to the same minute in that hour, and picking a minute moves the hour picker to that minute's
 * hour. Both then notify the listener. Touching the view takes focus, which hides the keyboard.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.interfaces.listeners.TimePickerListener;
import com.brivitra.bedside.interfaces.types.ViewSizeConstants;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePicker extends RelativeLayout implements ViewSizeConstants, View.OnFocusChangeListener {
    /**
     * The loupe width and the padding used around the view and the picker container, converted to
     * pixels once.
     */
    private static final int loupeWidth = ViewUtils.dpToPx(64), padding = ViewUtils.dpToPx(8);

    private ArrayList<Date> hours, minutes;
    private TextView labelView;
    private GalleryView hourPicker, minutePicker;
    /**
     * Read from the restrictions attribute with a default of 0. Only the value 2 is acted on: it
     * makes the minute list start at 00:15.
     */
    private int restrictions;
    /**
     * Holds an entry of the minutes list, not the exact time that was passed in.
     */
    private Date selectedTime;
    private TimePickerListener listener;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(this);

        // Order matters here. Restrictions must be known before initLayout builds the minute list,
        // and the label must exist before its text is set and the loupe is placed below it.
        // setSelectedTime needs both pickers filled.
        readRestrictions(context, attrs);
        initLayout(context, attrs);
        applyLabelAttributes(context, attrs);
        addLoupe(context, attrs);

        setSelectedTime(new Date());
    }

    public void addLoupe(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IPickerWidget);
        // The loupe is shown unless showLoupe is false. It is added after the pickers, so it is
        // drawn on top of them, centred horizontally below the label.
        if (a.getBoolean(R.styleable.IPickerWidget_showLoupe, true)) {
            View loupe = new View(context);
            loupe.setBackgroundResource(R.drawable.utils_picker_loupe);
            RelativeLayout.LayoutParams loupeLayout = new RelativeLayout.LayoutParams(loupeWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            loupeLayout.addRule(RelativeLayout.BELOW, labelView.getId());
            loupeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            loupe.setLayoutParams(loupeLayout);
            addView(loupe);
        }
        a.recycle();
    }

    private GalleryView createPicker(Context context) {
        GalleryView picker = new GalleryView(context);
        picker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        picker.setHorizontalFadingEdgeEnabled(true);
        picker.setFadingEdgeLength(ViewUtils.dpToPx(45));
        picker.setCallbackDuringFling(false);
        picker.setLayerType(LAYER_TYPE_SOFTWARE, null);

        return picker;
    }

    private void initLayout(Context context, AttributeSet attrs) {
        setPadding(padding, padding, padding, padding);

        {
            // Label
            labelView = new TextView(context);
            RelativeLayout.LayoutParams labelLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelView.setLayoutParams(labelLayout);
            labelView.setTextSize(20);
            labelView.setTextColor(BedsideApplication.instance.getResources().getColor(R.color.gray_500));
            // A fixed id lets the RelativeLayout rules for the picker container and the loupe
            // refer to the label.
            labelView.setId(10);
            addView(labelView);

            LinearLayout scrollerContainer = new LinearLayout(context);
            scrollerContainer.setOrientation(LinearLayout.VERTICAL);
            scrollerContainer.setPadding(0, padding, 0, padding);
            RelativeLayout.LayoutParams scLayout = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            scLayout.addRule(BELOW, labelView.getId());
            scrollerContainer.setLayoutParams(scLayout);
            addView(scrollerContainer);

            setupHourPicker(scrollerContainer, context);
            setupMinutePicker(scrollerContainer, context);
        }
    }

    /**
     * Read the restrictions from the attribute set and store them.
     */
    private void readRestrictions(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimePicker);

        {
            this.restrictions = a.getInt(R.styleable.TimePicker_restrictions, 0);
        }
        a.recycle();
    }

    private void onHourSelected() {
        // Keeps the minute of the current minute entry and moves it into the newly picked hour.
        // Example: with the minute picker at 14:30 and the hour picker moved to 9:00, the result
        // is 9:30 and selectMinute picks the 09:30 entry. When the list starts at 00:15, hour 0
        // with minute 0 lands on 00:15.
        Calendar currentC = Calendar.getInstance();
        currentC.setTime((Date) minutePicker.getSelectedItem());
        int minute = currentC.get(Calendar.MINUTE);

        Calendar selectedHourC = Calendar.getInstance();
        selectedHourC.setTime(DateUtils.addMinutes(
                (Date) hourPicker.getSelectedItem(),
                minute
        ));
        selectMinute(selectedHourC);

        notifyTimeChanged();
    }

    private void onMinuteSelected() {
        // Listed minutes are only 0, 15, 30 or 45, so selectHour picks the entry's own hour. For
        // example, 14:45 selects hour index 14.
        Calendar currentC = Calendar.getInstance();
        currentC.setTime((Date) minutePicker.getSelectedItem());

        selectHour(currentC);

        notifyTimeChanged();
    }

    private void notifyTimeChanged() {
        // The minute entry holds both hour and minute, so on its own it is the selected time.
        selectedTime = (Date) minutePicker.getSelectedItem();

        if (listener != null) {
            listener.onTimeChanged(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taking focus on any touch fires onFocusChange, which hides the soft keyboard, and the
        // event is then handled as usual.
        this.requestFocus();

        return super.dispatchTouchEvent(ev);
    }

    public int getPickerId() {
        return getId();
    }

    public Date getSelectedTime() {
        return selectedTime;
    }

    public void applyLabelAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ILabeledWidget);

        {
            if (a.hasValue(R.styleable.ILabeledWidget_labelText)) {
                labelView.setText(BedsideApplication.instance.getResources().getString(a.getResourceId(R.styleable.ILabeledWidget_labelText, 0)));
            }
        }
        a.recycle();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ViewUtils.hideKeyboard(this);
        }
    }

    private void setupHourPicker(LinearLayout pickers, Context context) {
        hours = new ArrayList<>();
        // 24 entries one hour apart, starting at 00:00 of today, so each index equals its hour of
        // day.
        Date currentDate = DateUtils.withTimeOfDay(new Date(), 0, 0);
        for (int i = 0; i < 24; i++) {
            Date date = DateUtils.addHours(currentDate, i);
            hours.add(date);
        }

        // Hour Picker
        {
            // The hour picker is added first, so it sits above the minute picker in the vertical
            // container.
            pickers.addView(hourPicker = createPicker(context));
            hourPicker.setAdapter(new HourPickerAdapter(context, R.layout.utils_timepicker_houritem, 0, hours));
            hourPicker.setOnItemSelectedListener(new OnHourSelectedListener());
        }
    }

    private void setupMinutePicker(LinearLayout pickers, Context context) {
        // When restrictions is 2 the list begins at a quarter past midnight instead of midnight.
        int initialMinute = restrictions == 2 ? 15 : 0;
        int minuteOffset = 15;

        minutes = new ArrayList<>();
        Date currentDate = DateUtils.withTimeOfDay(new Date(), 0, initialMinute);
        // (24 * 60 - initialMinute) / 15 entries (96 or 95), 15 minutes apart: 00:00 to 23:45, or
        // 00:15 to 23:45 when the list starts at the quarter.
        for (int i = 0; i < (24 * 60 - initialMinute) / 15; i++) {
            Date date = DateUtils.addMinutes(currentDate, i * minuteOffset);
            minutes.add(date);
        }

        // Minute Picker
        {
            pickers.addView(minutePicker = createPicker(context));
            minutePicker.setAdapter(new MinutePickerAdapter(context, R.layout.utils_timepicker_minitem, 0, minutes));
            minutePicker.setOnItemSelectedListener(new OnMinuteSelectedListener());
        }
    }

    private void selectHour(Calendar calendar) {
        int selectedHourIndex = -1;
        // Minutes up to 45 keep their own hour, and minutes above 45 round up to the next hour;
        // for example, 10:50 selects hour 11. From 23:46 on, the next hour would be 24, which no
        // entry has, so index 0 (00:00) is selected.
        for (int x = 0; x < hours.size(); x++) {
            Calendar currentC = Calendar.getInstance();
            currentC.setTime(hours.get(x));

            int currentHour = currentC.get(Calendar.HOUR_OF_DAY);

            // Hour Accepted (quarter included)
            if ((currentHour == calendar.get(Calendar.HOUR_OF_DAY) && calendar.get(Calendar.MINUTE) <= 45) ||
                    (currentHour == calendar.get(Calendar.HOUR_OF_DAY) + 1 && calendar.get(Calendar.MINUTE) > 45)) {
                selectedHourIndex = x;
                break;
            }
        }

        hourPicker.setSelection(selectedHourIndex != -1 ? selectedHourIndex : 0);
    }

    private void selectMinute(Calendar calendar) {
        int selectedMinuteIndex = -1;
        // Picks the first entry in the same hour whose minute is at least the wanted minute, which
        // rounds up to the next quarter: 10:07 gives 10:15. Above 45 it takes the first entry of
        // the next hour, so 10:50 gives 11:00. After 23:45 nothing matches, and index 0 is chosen,
        // the same fallback as selectHour.
        for (int x = 0; x < minutes.size(); x++) {
            Calendar currentC = Calendar.getInstance();
            currentC.setTime(minutes.get(x));

            int currentHour = currentC.get(Calendar.HOUR_OF_DAY);
            int currentMinute = currentC.get(Calendar.MINUTE);

            // Hour Accepted (quarter included)
            if ((currentHour == calendar.get(Calendar.HOUR_OF_DAY) &&
                    currentMinute >= calendar.get(Calendar.MINUTE)) ||
                    (currentHour == calendar.get(Calendar.HOUR_OF_DAY) + 1 &&
                            calendar.get(Calendar.MINUTE) > 45)) {
                selectedMinuteIndex = x;
                break;
            }
        }

        minutePicker.setSelection(selectedMinuteIndex != -1 ? selectedMinuteIndex : 0);
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops notifications.
     */
    public void setOnTimeChangedListener(TimePickerListener listener) {
        this.listener = listener;
    }

    public void setSelectedTime(Date time) {
        // A null time is ignored, and the current selection stays.
        if (time == null) {
            return;
        }
        Calendar currentC = Calendar.getInstance();
        currentC.setTime(time);

        // Hour first, then minute. Both round the same way, so the two pickers agree, and
        // selectedTime takes the listed entry rather than the time given.
        selectHour(currentC);
        selectMinute(currentC);

        selectedTime = (Date) minutePicker.getSelectedItem();
    }

    private class HourPickerAdapter extends ArrayAdapter<Date> {
        private LayoutInflater inflater;
        private int layoutResId;
        private List<Date> hours;

        public HourPickerAdapter(Context context, int resource, int textViewResourceId, List<Date> hours) {
            super(context, resource, textViewResourceId, hours);

            this.inflater = LayoutInflater.from(context);
            this.layoutResId = resource;
            this.hours = hours;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the gallery offers one and inflates the layout only
            // otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }

            // 24 hour format
            if (DateFormat.is24HourFormat(getContext())) {
                TextView viewHour = convertView.findViewById(R.id.line1);
                if (viewHour != null) {
                    viewHour.setText(Integer.toString(DateUtils.getHourOfDay(hours.get(position))));
                }
            }

            // 12 hour format with AM/PM
            else {
                TextView viewHour = convertView.findViewById(R.id.line1);
                if (viewHour != null) {
                    viewHour.setText(Integer.toString(DateUtils.getHour12(hours.get(position))));
                }

                TextView amPm = convertView.findViewById(R.id.line2);
                if (amPm != null) {
                    amPm.setText(DateUtils.getAmPm(hours.get(position)));
                }
            }

            return convertView;
        }
    }

    private class MinutePickerAdapter extends ArrayAdapter<Date> {
        private LayoutInflater inflater;
        private int layoutResId;
        private List<Date> minutes;

        public MinutePickerAdapter(Context context, int resource, int textViewResourceId, List<Date> minutes) {
            super(context, resource, textViewResourceId, minutes);

            this.inflater = LayoutInflater.from(context);
            this.layoutResId = resource;
            this.minutes = minutes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }

            // Text is set only when the row's root view is a TextView. The minute is zero-padded
            // to two digits, so 5 becomes 05.
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(String.format(
                        "%02d",
                        DateUtils.getMinuteOfHour(minutes.get(position))
                ));
            }

            return convertView;
        }
    }

    /**
     * Relays selection events to onHourSelected; clearing the selection does nothing.
     */
    private class OnHourSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onHourSelected();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Relays selection events to onMinuteSelected; clearing the selection does nothing.
     */
    private class OnMinuteSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            onMinuteSelected();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
