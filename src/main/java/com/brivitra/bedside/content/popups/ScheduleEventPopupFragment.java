/*
 * Lets the user create, edit or delete a schedule event in a popup with a date slider, start and
 * end time pickers, a name, comments and a location checkbox. onStart seeds the pickers from the
 * model, or from now and now plus 15 minutes, and then registers this fragment as the date and
 * time listener. Each change keeps start before end and refreshes the summary and duration text.
 * Save reads the controls into the view model and posts it in the background, and the create
 * listener passes the result to onSaveComplete. Delete first asks for confirmation, then posts the
 * event id. The view fields filled by initializeContent are used without checks in onStart and the
 * save path, and clearContent nulls them again.
 */
package com.brivitra.bedside.content.popups;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableCheckBox;
import com.brivitra.bedside.content.PopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.data.objects.OverlayViewParams;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.RelativeDateTypeEnum;
import com.brivitra.bedside.enums.ScheduleEventTypeEnum;
import com.brivitra.bedside.enums.TimePrecisionEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DualActionListener;
import com.brivitra.bedside.interfaces.listeners.ScheduleEventListener;
import com.brivitra.bedside.interfaces.listeners.TimePickerListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.schedule.ScheduleEventUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.BaseWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.DateSlider;
import com.brivitra.bedside.widgets.TimePicker;
import com.brivitra.bedside.widgets.VoiceEditTextView;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;

public class ScheduleEventPopupFragment extends PopupFragment<ScheduleEventUIModel> implements DatePicker.OnDateChangedListener, TimePickerListener {
    private DateSlider dateSlider;
    private TextView durationView;
    private TextView scheduledWhenView;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private ScheduleEventListener eventListener;
    /**
     * Tracks which panel toggleComments is showing: false means the date and time pickers are
     * visible and the comment editor is gone.
     */
    private Boolean commentsShown = false;
    /**
     * Day the slider is put on at bind time. It starts as the constructor's default date and
     * follows the slider in onDateChanged.
     */
    private Date selectedDate;



    /**
     * Starts from a fresh model of type UserEvent; the second constructor takes a model supplied
     * by the caller.
     */
    public ScheduleEventPopupFragment(View anchor, Date defaultDate, ScheduleEventListener listener) {
        super(anchor, new ScheduleEventUIModel(ScheduleEventTypeEnum.UserEvent));
        this.selectedDate = defaultDate;
        this.eventListener = listener;
    }

    public ScheduleEventPopupFragment(View anchor, Date defaultDate, ScheduleEventListener listener,
            ScheduleEventUIModel eventModel) {
        super(anchor, eventModel);
        this.selectedDate = defaultDate;
        this.eventListener = listener;
    }

    /**
     * Only opens the confirmation popup; no request is sent until the user confirms there.
     */
    @KeepForBindingOrReflection
    public void OnDeleteClick(View view) {
        confirmDelete();
    }

    /**
     * Flips the location checkbox. buildEventModel stores IsInRoom as the inverse, so checked
     * means the event is not in the room.
     */
    @KeepForBindingOrReflection
    public void OnLocationClick(View view) {
        CheckBox locationCheckBox = getView().findViewById(R.id.location);
        if (!locationCheckBox.isChecked()) {
            locationCheckBox.setChecked(true);
        } else {
            locationCheckBox.setChecked(false);
        }
    }

    @KeepForBindingOrReflection
    public void OnSaveClick(View view) {
        saveEvent();
    }

    /**
     * Handles the delete request. A result with a view notifies the listener and hides the popup,
     * a result without a view only notifies the dismiss listener, and an error message calls
     * setOverlayEnabled(false).
     */
    private class DeleteEventWebServiceListener extends ShieldedWebServiceListener {

        public DeleteEventWebServiceListener(Fragment contextFragment) {
            super(contextFragment);
        }

        @Override
        public void onResult(Object response, Object responseId) {
            notifyEventDeleted();
        }
        @Override
        public void onResultWithoutView(Object responseData, Object responseId) {
            notifyDismissListener();
        }
        @Override
        public void onProgress(long bytesReceived, long totalBytesExpected, Object responseId) {
        }
        @Override
        public void onMessage(String errorMessage, Object responseId) {
            setOverlayEnabled(false);
        }
        @Override
        public void onRequestStarting(Object responseId) {
        }
    }

    /**
     * Handles the save request, which is typed to return a String.
     */
    private class CreateEventWebServiceListener extends ShieldedWebServiceListener {

        public CreateEventWebServiceListener(Fragment contextFragment) {
            super(contextFragment);
        }

        @Override
        public void onResult(Object response, Object responseId) {
            ScheduleEventUIModel model = getViewModel();
            // For a new event the response is the new id. A null response is routed to onMessage,
            // so no listener is called and the popup stays open.
            if (model.IsNewEvent) {
                if (response == null) {
                    onMessage("No ID was returned for this new event.", responseId);
                    return;
                }
                model.Id = (String) response;
            }

            onSaveComplete(model);
        }
        @Override
        public void onResultWithoutView(Object responseData, Object responseId) {
            notifyDismissListener();
        }
        @Override
        public void onProgress(long bytesReceived, long totalBytesExpected, Object responseId) {
        }
        @Override
        public void onMessage(String errorMessage, Object responseId) {
            setOverlayEnabled(false);
            // The error is logged under this listener's class. Apart from that, only
            // setOverlayEnabled(false) is called.
            ErrorUtils.logError(this.getClass(), "onWebServiceError", errorMessage);
        }
        @Override
        public void onRequestStarting(Object responseId) {
        }

    }

    /**
     * In this confirmation, onSecondary is the action that deletes; onPrimary only calls
     * setOverlayEnabled(false) and sends nothing.
     */
    private void confirmDelete() {
        ConfirmPopupFragment content = new ConfirmPopupFragment(R.string.schedule_confirmDeletionTitle, R.string.schedule_confirmDeletionText, new DualActionListener() {

            @Override public void onPrimary() {
                setOverlayEnabled(false);
            }
            @Override public void onSecondary() {
                deleteUserEvent();
            }
        });
        content.setKeepFocus(false);
        content.setAnimated(true);
        content.show(getActivity());
    }

    /**
     * Sends the current model's Id as "eventId", with an audit entry that carries the same id. The
     * response is typed Boolean, but DeleteEventWebServiceListener.onResult ignores its value.
     * RequestId.Delete selects the deleting texts in getOverlayParams.
     */
    private void deleteUserEvent() {
        String eventId = getViewModel().Id;
        AuditEntry deleteAuditEntry = new AuditEntry(AuditTypeEnum.DeleteUserCreatedEvent);
        deleteAuditEntry.Mnemonics = new BasicNameValuePair[] {
                new BasicNameValuePair(AuditEntry.MNEMONIC_SCHED_ID, eventId)};
        HttpRequestTask httpTask = new HttpRequestTask(this, new DataCallback[] {
                new DeleteEventWebServiceListener(this), getOverlayWithId(RequestId.Delete)});

        WebServiceParamsList params = new WebServiceParamsList(new BasicNameValuePair[] {
                new BasicNameValuePair("eventId", eventId)});
        AsyncTaskUtils.executeInBackground(httpTask, new BaseWebRequest[] {
                new AuthenticatedWebRequest(
                        UriTemplateEnum.Schedule_DeleteUserCreatedEvent,
                        params,
                        Boolean.class,
                        deleteAuditEntry)});
    }

    private void notifyEventDeleted() {
        if (eventListener != null) {
            // Deletion is signalled through onScheduleEventDeleted. The popup hides even when no
            // listener is set.
            eventListener.onScheduleEventDeleted(this, getViewModel());
        }
        hide();
    }

    /**
     * New and edited events both go to the create URI, with the whole model serialised as JSON
     * under "userCreatedEvent". The listener tells the two apart afterwards through IsNewEvent.
     */
    private void saveEvent() {
        ScheduleEventUIModel model = buildEventModel();

        HttpRequestTask httpTask = new HttpRequestTask(this, new DataCallback[] {
                new CreateEventWebServiceListener(this), getOverlayWithId(RequestId.SaveEdit)});

        WebServiceParamsList params = new WebServiceParamsList(new BasicNameValuePair[] {
                new JsonNameValuePair("userCreatedEvent", model)});
        AsyncTaskUtils.executeInBackground(httpTask, new BaseWebRequest[] {
                new AuthenticatedWebRequest(
                        UriTemplateEnum.Schedule_CreateUserCreatedEvent,
                        params,
                        String.class,
                        true)});
    }

    private void onSaveComplete(ScheduleEventUIModel model) {
        if (eventListener != null) {
            // IsNewEvent is cleared before the listener runs, so the listener gets the event as an
            // existing one. New events go to onScheduleEventCreated and edits to
            // onScheduleEventUpdated.
            if (model.IsNewEvent) {
                model.IsNewEvent = false;

                eventListener.onScheduleEventCreated(this, model);

                // The create audit entry is written after the listener has run. It is only reached
                // for new events when a listener is set.
                AuditEntry createEventAuditEntry = new AuditEntry(AuditTypeEnum.CreateUserCreatedEvent);
                createEventAuditEntry.Mnemonics = new BasicNameValuePair[] {
                        new BasicNameValuePair(AuditEntry.MNEMONIC_SCHED_ID, model.getId())};
                AuditManager.logEntry(createEventAuditEntry);
            } else {
                eventListener.onScheduleEventUpdated(this, model);
            }
        }

        hide();
    }

    /**
     * Combines the slider's date with the start picker's time and compares the result against the
     * current moment. Because before() is strict, a start equal to now is not in the future.
     */
    private boolean isStartInFuture() {
        return new Date().before(DateUtils
                .withTimeFrom(dateSlider.getSelectedDate(), startTimePicker.getSelectedTime()));
    }

    /**
     * Writes the controls into the existing view model rather than a copy, then sets that same
     * model back.
     */
    private ScheduleEventUIModel buildEventModel() {
        ScheduleEventUIModel model = getViewModel();

        // This must run before StartInstant is overwritten on the next line, or the previous start
        // would be lost.
        model.PreviousStartInstant = model.StartInstant;
        // Start and end both take their date from the same slider, so an event always begins and
        // ends on one day.
        model.StartInstant = DateUtils
                .withTimeFrom(dateSlider.getSelectedDate(), startTimePicker.getSelectedTime());
        model.EndInstant = DateUtils
                .withTimeFrom(dateSlider.getSelectedDate(), endTimePicker.getSelectedTime());
        String displayName = ((VoiceEditTextView) getContentView().findViewById(R.id.displayName)).getText();
        // A blank name is replaced by the default event title resource, so DisplayName is never
        // blank when it is saved.
        if (StringUtils.isBlank(displayName)) {
            displayName = StringUtils.formatResourceForUser(R.string.schedule_createEventDefaultTitle);
        }
        model.DisplayName = displayName;
        model.Comments = ((VoiceEditTextView) getContentView().findViewById(R.id.comments)).getText();
        model.IsInRoom = !((BindableCheckBox) getContentView().findViewById(R.id.location)).isChecked();
        // Precision is always set to EXACT here, whatever value the model held before.
        model.Precision = TimePrecisionEnum.EXACT;
        setViewModel(model);

        return model;
    }

    /**
     * Sets the duration from the two picker times, then picks one of seven summary strings. All of
     * them get the same three arguments: the slider date, the start time and the end time.
     */
    private void updateScheduleText() {
        String dateString = DateUtils.formatRecentDate(dateSlider.getSelectedDate());
        String startTimeString = DateUtil
                .formatDate(startTimePicker.getSelectedTime(),
                        DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        String endTimeString = DateUtil
                .formatDate(endTimePicker.getSelectedTime(),
                        DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        RelativeDateTypeEnum relativeDateType = DateUtils.getRelativeDateType(dateSlider.getSelectedDate());
        durationView.setText(DateUtils.formatDuration(startTimePicker.getSelectedTime(), endTimePicker.getSelectedTime()));

        // The future branch splits on TODAY, TOMORROW and DAYOFWEEK, and the past branch on TODAY
        // and YESTERDAY. For example, a start earlier today goes to the past branch with TODAY and
        // shows schedule_eventScheduledInPastToday.
        if (isStartInFuture()) {
        /*
         * Scheduled for when in future then display as normal...
         */
            switch (relativeDateType) {
                case TODAY:
                    scheduledWhenView.setText(StringUtils.formatStyled(R.string.schedule_eventScheduledWhenToday, R.style.Text_Regular_20_DarkGray, dateString, startTimeString, endTimeString));
                    break;
                case TOMORROW:
                    scheduledWhenView.setText(StringUtils.formatStyled(R.string.schedule_eventScheduledWhenTomorrow, R.style.Text_Regular_20_DarkGray, dateString, startTimeString, endTimeString));
                    break;
                case DAYOFWEEK:
                    scheduledWhenView.setText(StringUtils.formatStyled(R.string.schedule_eventScheduledWhenDayOfWeek, R.style.Text_Regular_20_DarkGray, dateString, startTimeString, endTimeString));
                    break;
                default:
                    scheduledWhenView.setText(StringUtils.formatStyled(R.string.schedule_eventScheduledWhen, R.style.Text_Regular_20_DarkGray, dateString, startTimeString, endTimeString));
                    break;
            }
        }
    /*
     * Otherwise, scheduled in past so be gentler in handling it...
     */
        else {
            switch (relativeDateType) {
                case TODAY:
                    scheduledWhenView.setText(StringUtils.formatStyled(R.string.schedule_eventScheduledInPastToday, R.style.Text_Regular_20_DarkGray, dateString, startTimeString, endTimeString));
                    break;
                case YESTERDAY:
                    scheduledWhenView.setText(StringUtils.formatStyled(R.string.schedule_eventScheduledInPastYesterday, R.style.Text_Regular_20_DarkGray, dateString, startTimeString, endTimeString));
                    break;
                default:
                    scheduledWhenView.setText(StringUtils.formatStyled(R.string.schedule_eventScheduledInPast, R.style.Text_Regular_20_DarkGray, dateString, startTimeString, endTimeString));
                    break;
            }
        }
    }

    @Override
    protected void initializeContent() {
        durationView = getContentView().findViewById(R.id.duration);
        startTimePicker = getContentView().findViewById(R.id.startTimePicker);
        endTimePicker = getContentView().findViewById(R.id.endTimePicker);
        scheduledWhenView = getContentView().findViewById(R.id.scheduledWhen);
        dateSlider = getContentView().findViewById(R.id.dateSlider);
    }

    /**
     * The slider is placed from selectedDate after binding, not from the model. This way a rebind
     * keeps the day last chosen.
     */
    @Override
    protected void bindViewModel(ScheduleEventUIModel model) {
        ViewBinder.bindView(getContentView(), model, this, getBedsideActivity());
        dateSlider.setSelectedDate(selectedDate);
    }

    /**
     * Once these are null, onDateChanged and onTimeChanged return without doing anything, because
     * both check for null first.
     */
    @Override
    protected void clearContent() {
        dateSlider = null;
        durationView = null;
        startTimePicker = null;
        scheduledWhenView = null;
        endTimePicker = null;
    }

    @Override
    public int getContentId() {
        return R.layout.schedule_popup_fragment;
    }

    /**
     * The year, month and day arguments are ignored; the date is read back from the slider itself.
     */
    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        if (dateSlider == null) {
            return;
        }

        // Stored so that a later bindViewModel puts the slider back on the same day.
        selectedDate = dateSlider.getSelectedDate();
        updateScheduleText();
    }

    @Override
    public void onStart() {
        super.onStart();

        ScheduleEventUIModel model = getViewModel();
        // If the model has no instants, the pickers default to now and now plus 15 minutes. For
        // example, at 10:00 they show 10:00 to 10:15.
        if (model.getStartInstant() != null) {
            startTimePicker.setSelectedTime(model.getStartInstant());
        } else {
            startTimePicker.setSelectedTime(new Date());
        }
        if (model.getEndInstant() != null) {
            endTimePicker.setSelectedTime(model.getEndInstant());
        } else {
            endTimePicker.setSelectedTime(DateUtils.addMinutes(new Date(), 15));
        }

        Button saveEventButton = ((Button) getView().findViewById(R.id.saveEventButton));
        // A non-null Id means an existing event is being edited, so the button says save edit
        // instead of create.
        if (model.getId() != null) {
            saveEventButton.setText(R.string.button_saveedit);
        } else {
            saveEventButton.setText(StringUtils.formatResourceForUser(R.string.button_createEvent));
        }

        // Display name is the default edittext and the Done action will dismiss the keyboard.
        // We need to set new ime options when moving away from the display name edit view
        ((VoiceEditTextView)getView().findViewById(R.id.displayName)).getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The listeners are attached only after the pickers have been seeded above.
        dateSlider.setOnDateChangedListener(this);
        startTimePicker.setOnTimeChangedListener(this);
        endTimePicker.setOnTimeChangedListener(this);
    }

    /**
     * Swaps the date and time pickers with the comment editor, using 150 ms decelerating fades.
     * The button text names the panel the next click will show. The display name's IME action is
     * set to NEXT when the pickers come back and to DONE when the comments are shown.
     */
    public void toggleComments(View commentsButton) {
        View dateTimePickersView = getView().findViewById(R.id.dateTimePickers);
        View commentEditor = getView().findViewById(R.id.commentEditor);
        VoiceEditTextView displayNameEditTextView = getView().findViewById(R.id.displayName);

        Animation show = new AlphaAnimation(0.0f, 1.0f);
        show.setInterpolator(new DecelerateInterpolator());
        show.setDuration(150);

        Animation hide = new AlphaAnimation(1.0f, 0.0f);
        hide.setInterpolator(new DecelerateInterpolator());
        hide.setDuration(150);

        Button toggleButton = getView().findViewById(R.id.toggleCommentsButton);
        if (commentsShown) {
            toggleButton.setText(R.string.schedule_editComments);

            commentEditor.setAnimation(hide);
            dateTimePickersView.setAnimation(show);
            commentEditor.setVisibility(View.GONE);
            dateTimePickersView.setVisibility(View.VISIBLE);

            // Display name is the default edittext and the Done action will dismiss the keyboard.
            // We need to set new ime options when moving away from the display name edit view
            displayNameEditTextView.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            toggleButton.setText(R.string.schedule_editDateTime);

            dateTimePickersView.setAnimation(hide);
            commentEditor.setAnimation(show);
            dateTimePickersView.setVisibility(View.GONE);
            commentEditor.setVisibility(View.VISIBLE);

            // Display name is the default edittext and the Done action will dismiss the keyboard.
            // We need to set new ime options when moving away from the display name edit view
            displayNameEditTextView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        }

        // Flipped after the views change, so the value now describes the panel that is showing.
        commentsShown = !commentsShown;
    }

    /**
     * Ids passed to getOverlayWithId when a request starts and matched again in getOverlayParams.
     */
    private static class RequestId {
        public static final int Delete = 1;
        public static final int SaveEdit = 2;
    }

    /**
     * For the two known ids, sets the progress message and error title and shows errors in a
     * dialog. Any other id falls back to the superclass.
     */
    @Override
    public OverlayViewParams getOverlayParams(Integer id, Bundle params) {
        OverlayViewParams viewParams = new OverlayViewParams();
        viewParams.setErrorInDialog(true, this);
        switch (id) {
            case RequestId.Delete:
                viewParams.setMessage(R.string.schedule_deleting);
                viewParams.setTitle(R.string.schedule_deletingError);
                return viewParams;
            case RequestId.SaveEdit:
                viewParams.setMessage(R.string.schedule_saving);
                viewParams.setTitle(R.string.schedule_savingError);
                return viewParams;
        }
        return super.getOverlayParams(id, params);
    }

    /**
     * Only picker times are compared, never dates. When start is not before end (equal counts
     * too), the picker that did not change is moved 15 minutes away from the one that did. For
     * example, start moved to 11:00 with end at 10:45 sets end to 11:15, and end moved to 09:00
     * with start at 09:30 sets start to 08:45.
     */
    @Override
    public void onTimeChanged(TimePicker changedPicker) {
        if (startTimePicker != null && endTimePicker != null) {
            if (!(startTimePicker.getSelectedTime().before(endTimePicker.getSelectedTime()))) {
                if (changedPicker.getId() == startTimePicker.getId()) {
                    endTimePicker.setSelectedTime(DateUtils.addMinutes(startTimePicker.getSelectedTime(), 15));
                }

                if (changedPicker.getId() == endTimePicker.getId()) {
                    startTimePicker.setSelectedTime(DateUtils.addMinutes(endTimePicker.getSelectedTime(), -15));
                }
            }

            updateScheduleText();
        }
    }

    @Override
    public void onReady() {}

    @Override
    public void onPopupClosing() {}
}
