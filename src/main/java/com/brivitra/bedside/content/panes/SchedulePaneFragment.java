/*
 * Shows one day's schedule as a gallery of events with page dots, a date slider and a filter
 * switch, and keeps a selected date and selected event across reloads. Date changes call
 * ScheduleUIModel.requestSchedule, and the loaded model comes back through onDataLoaded into
 * bindViewModel, which sorts, binds and picks a default event. Popup callbacks and the background
 * add/remove requests patch the cached day schedules with getSchedule/putSchedule, then meet in
 * applyEventChange, which reselects, reloads and posts a delayed toast. onInitContent must find
 * the views and onLoadContent attach the listeners before any selection handler runs, and
 * onUnloadContent nulls them again. Event details load lazily for the selected gallery item and
 * its neighbours and are rebound onto the visible child when they arrive.
 */
package com.brivitra.bedside.content.panes;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.brivitra.bedside.AuditManager;
import com.brivitra.bedside.R;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.views.BindableGallery;
import com.brivitra.bedside.binding.views.BindablePageDots;
import com.brivitra.bedside.content.PaneFragment;
import com.brivitra.bedside.content.popups.InlineEducationPopupFragment;
import com.brivitra.bedside.content.popups.ScheduleEventPopupFragment;
import com.brivitra.bedside.content.popups.SimplePopupFragment;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.objects.JsonNameValuePair;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.ScheduleEventTypeEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.listeners.ProgressListener;
import com.brivitra.bedside.interfaces.listeners.ScheduleEventListener;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.schedule.MedInstanceUIModel;
import com.brivitra.bedside.uimodels.schedule.ProcedureUIModel;
import com.brivitra.bedside.uimodels.schedule.ScheduleEventUIModel;
import com.brivitra.bedside.uimodels.schedule.ScheduleUIModel;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.HiddenPopupUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.ShieldedWebServiceListener;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;
import com.brivitra.bedside.widgets.DateSlider;
import com.brivitra.bedside.widgets.ToggleSwitch;

import java.util.Collections;
import java.util.Date;

/**
 * Passed as the listener to the event popup, the toggle switch and the schedule request, so their
 * results all come back to this instance.
 */
public class SchedulePaneFragment extends PaneFragment<ScheduleUIModel> implements
        ScheduleEventListener, ProgressListener {
    private BindableGallery gallery;
    private BindablePageDots pageDots;
    private DateSlider dateSlider;
    /**
     * Day whose schedule is shown; the time of day is ignored when comparing. It is reset to now
     * on load and nulled on unload, and a null value makes setSelectedDate accept the next date as
     * a change.
     */
    private Date selectedDate = new Date();
    /**
     * Kept across reloads so selectDefaultEvent can reselect it while it still starts on the
     * selected day; deletions clear it.
     */
    private ScheduleEventUIModel selectedEvent;
    private ToggleSwitch toggleSwitch;

    /**
     * Sends the whole event model as a JSON parameter and expects a String back, which
     * AddHospitalEventWebServiceListener stores as the event id. The model is handed to the task
     * so the listener receives it again with the result. onUpdateHospitalEventClick also comes
     * through here, so an update is sent as this same create request.
     */
    public void onAddHospitalEventClick(View view, ScheduleEventUIModel scheduleEventUIModel) {
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new JsonNameValuePair("userCreatedEvent", scheduleEventUIModel));
        final AuthenticatedWebRequest request =
                new AuthenticatedWebRequest(UriTemplateEnum.Schedule_CreateUserCreatedEvent,
                        params, String.class);
        DataCallback<String, ScheduleEventUIModel> viewListener = new AddHospitalEventWebServiceListener(this);
        HttpRequestTask task = new HttpRequestTask(scheduleEventUIModel,
                viewListener
        );
        // Runs the request off the UI thread; nothing here waits for it, and the listener does all
        // follow-up work.
        AsyncTaskUtils.executeInBackground(task, request);
    }

    public void onAddEventClick(View view) {
        // The popup's default start is built from the selected day and the current time.
        Date defaultTarget = DateUtils.withTimeFrom(getSelectedDate(), new Date());
        new ScheduleEventPopupFragment(view, defaultTarget, this).show(getActivity());
    }

    /**
     * Only the event id is sent and a Boolean is expected back; on success the listener marks the
     * event as unadded and applies HOSPITAL_REMOVED.
     */
    public void onDeleteHospitalEventClick(View view, ScheduleEventUIModel scheduleEventUIModel) {
        WebServiceParamsList params = new WebServiceParamsList();
        params.add(new BasicNameValuePair("eventId", scheduleEventUIModel.Id));
        final AuthenticatedWebRequest request =
                new AuthenticatedWebRequest(UriTemplateEnum.Schedule_DeleteUserCreatedEvent,
                        params, Boolean.class);
        DataCallback<Boolean, ScheduleEventUIModel> viewListener = new RemoveHospitalEventWebServiceListener(this);
        HttpRequestTask task = new HttpRequestTask(scheduleEventUIModel, viewListener);
        AsyncTaskUtils.executeInBackground(task, request);
    }

    public void onEditEventClick(View view, ScheduleEventUIModel eventUIModel) {
        // Edits start from the selected day rather than from the event's own start instant.
        Date defaultTarget = getSelectedDate();
        new ScheduleEventPopupFragment(view, defaultTarget, this, eventUIModel).show(getActivity());
    }

    public void onEducationClick(View view, MedInstanceUIModel medInstanceUIModel) {
        showEducationPopup(view, medInstanceUIModel);
    }

    public void onEducationClick(View view, ProcedureUIModel procedureUIModel) {
        showEducationPopup(view, procedureUIModel);
    }

    public void onEducationClick(View view, ScheduleEventUIModel eventUIModel) {
        showEducationPopup(view, eventUIModel);
    }

    /**
     * Null input is ignored; otherwise shows the proxies returned by the model for confidential
     * medications.
     */
    public void onHiddenMedClick(View view, MedInstanceUIModel medInstanceUIModel) {
        if (medInstanceUIModel == null) {
            return;
        }

        HiddenPopupUtils.showHiddenPopup(getContext(),
                medInstanceUIModel.getProxiesWhoCantAccessConfMeds());
    }

    @Override
    public void onSwitchToggled(int progress) {
        ScheduleUIModel schedule = getViewModel();

        // Position 0 turns the filter on and 1 turns it off; any other value leaves the flag as it
        // was, but the schedule is still saved and reloaded.
        if (progress == 0) {
            schedule.setUnfiltered(false);
        } else if (progress == 1) {
            schedule.setUnfiltered(true);
        }

        saveSchedule(schedule);
    }

    @Override
    public void onPaneClosing() {
    }

    /**
     * Patches the cached schedule for the event's start day and stores it back; if no schedule is
     * cached for that day, only the view is updated.
     */
    @Override
    public void onScheduleEventDeleted(Object o, ScheduleEventUIModel scheduleEventUIModel) {
        ScheduleUIModel schedule = ScheduleUIModel.getSchedule(scheduleEventUIModel.getStartInstant());
        if (schedule != null) {
            schedule.Events.remove(scheduleEventUIModel);
            ScheduleUIModel.putSchedule(scheduleEventUIModel.getStartInstant(), schedule);
        }

        // The popup can report after the pane has unloaded, and applyEventChange needs the date
        // slider and content view, so it is skipped when there is no content view.
        if (getContentView() != null) {
            applyEventChange(scheduleEventUIModel, ScheduleEventChangeTypeEnum.USER_DELETED);
        }
    }

    /**
     * Removes the event from the schedule of its previous start day and adds it to the schedule of
     * its new one. When the day is unchanged, both steps hit the same cached schedule, so the
     * event is removed and then re-added. The removal relies on ScheduleEventUIModel equality to
     * find the entry.
     */
    @Override
    public void onScheduleEventUpdated(Object o, ScheduleEventUIModel scheduleEventUIModel) {
        ScheduleUIModel oldSchedule = ScheduleUIModel.getSchedule(scheduleEventUIModel.getPreviousStartInstant());
        if (oldSchedule != null) {
            oldSchedule.Events.remove(scheduleEventUIModel);
            ScheduleUIModel.putSchedule(scheduleEventUIModel.getPreviousStartInstant(), oldSchedule);
        }

        ScheduleUIModel newSchedule = ScheduleUIModel.getSchedule(scheduleEventUIModel.getStartInstant());
        if (newSchedule != null) {
            newSchedule.Events.add(scheduleEventUIModel);
            ScheduleUIModel.putSchedule(scheduleEventUIModel.getStartInstant(), newSchedule);
        }

        if (getContentView() != null) {
            applyEventChange(scheduleEventUIModel, ScheduleEventChangeTypeEnum.USER_EDITED);
        }
    }

    @Override
    public void onScheduleEventCreated(Object o, ScheduleEventUIModel scheduleEventUIModel) {
        // Adds the new event to the cached schedule of its start day, if that day is cached.
        ScheduleUIModel schedule = ScheduleUIModel.getSchedule(scheduleEventUIModel.getStartInstant());
        if (schedule != null) {
            schedule.Events.add(scheduleEventUIModel);
            ScheduleUIModel.putSchedule(scheduleEventUIModel.getStartInstant(), schedule);
        }

        if (getContentView() != null) {
            applyEventChange(scheduleEventUIModel, ScheduleEventChangeTypeEnum.USER_CREATED);
        }
    }

    public void onShowHospitalEventInfoClick(View view) {
        new SimplePopupFragment(
                R.string.hospitalCalendarInfoPopup,
                R.string.hospitalCalendarDescription,
                0).show(getActivity());
    }

    /**
     * Moves the pending New* values into the live fields and keeps the old start as
     * PreviousStartInstant. That must be copied before StartInstant is overwritten, or the
     * previous start would be lost.
     */
    public void onUpdateHospitalEventClick(View view, ScheduleEventUIModel scheduleEventUIModel) {
        scheduleEventUIModel.Location = scheduleEventUIModel.NewLocation;
        scheduleEventUIModel.PreviousStartInstant = scheduleEventUIModel.StartInstant;
        scheduleEventUIModel.StartInstant = scheduleEventUIModel.NewStartInstant;
        scheduleEventUIModel.EndInstant = scheduleEventUIModel.NewEndInstant;

        onAddHospitalEventClick(view, scheduleEventUIModel);
    }

    /**
     * These static bridges let the inner listener classes reach the fragment's private handlers;
     * each one forwards its arguments unchanged.
     */
    static void dispatchDateSliderSelection(SchedulePaneFragment fragment, AdapterView view, int position) {
        fragment.handleDateSliderSelection(view, position);
    }

    static void dispatchDotSelection(SchedulePaneFragment fragment, int position) {
        fragment.scrollGalleryTo(position);
    }

    static void dispatchEventChange(SchedulePaneFragment fragment,
                                    ScheduleEventUIModel eventUIModel,
                                    ScheduleEventChangeTypeEnum changeType) {
        fragment.applyEventChange(eventUIModel, changeType);
    }

    static void dispatchEventDetails(SchedulePaneFragment fragment, Object data,
                                     EventDetailsContext context) {
        fragment.updateEventDetails(data, context);
    }

    static void dispatchGallerySelection(SchedulePaneFragment fragment, View view, int position) {
        fragment.handleGallerySelection(view, position);
    }

    /**
     * Shared end point for every create, edit and delete, whether it comes from the popup or from
     * a web service result.
     */
    private void applyEventChange(ScheduleEventUIModel eventUIModel,
                                  ScheduleEventChangeTypeEnum changeType) {
        notifyFeatureSelected(BedsideFeatureEnum.SCHEDULE);

        // Additions and edits select the event and move both the date and the slider to its start
        // day, so the changed event is on screen; deletions only drop the selection.
        switch (changeType) {
            case USER_CREATED:
            case HOSPITAL_ADDED:
            case USER_EDITED:
                setSelectedEvent(eventUIModel);
                // This reloads only when the event's start falls on a different day than the one
                // shown.
                setSelectedDate(eventUIModel.StartInstant);
                // Keep the date slider in step with the selected date
                this.dateSlider.setSelectedDate(eventUIModel.StartInstant);
                break;
            case USER_DELETED:
            case HOSPITAL_REMOVED:
                clearSelectedEvent();
                break;
            default:
                break;
        }

        // Always reloads the selected day, even if setSelectedDate already did, so the patched
        // cache is re-bound.
        refreshContent();
        showChangeToast(changeType);
    }

    private void clearSelectedEvent() {
        this.selectedEvent = null;
    }

    private Date getSelectedDate() {
        return selectedDate;
    }

    private ScheduleEventUIModel getSelectedEvent() {
        return selectedEvent;
    }

    private void handleDateSliderSelection(AdapterView<?> parent, int position) {
        // The slider's adapter items are expected to be Date objects; the cast fails for anything
        // else.
        Date selectedDate = (Date)parent.getAdapter().getItem(position);
        setSelectedDate(selectedDate);
    }

    private void handleGallerySelection(View view, int position) {
        // Skip if disabled
        if (!enabled) {
            return;
        }

        // Keeps the dots in step, then preloads details for the selected item and both neighbours
        // so a swipe lands on an item whose details are already loaded.
        pageDots.setSelection(position);
        loadEventDetails(position - 1);
        loadEventDetails(position);
        loadEventDetails(position + 1);
        ScheduleEventUIModel eventUIModel =
                (ScheduleEventUIModel)gallery.getItemAtPosition(position);
        setSelectedEvent(eventUIModel);
    }

    /**
     * queryId is the date that was requested. A response for any other day is dropped, for example
     * when the user slides from Monday to Tuesday and Monday's data arrives late.
     */
    @Override
    public void onDataLoaded(Object value, Object queryId) {
        if (DateUtils.isSameDay(getSelectedDate(), (Date)queryId)) {
            super.onDataLoaded(value, queryId);
        }
    }

    @Override
    protected void refreshContent() {
        reloadSchedule(getSelectedDate());
    }

    /**
     * The gallery, slider and dots are found under getView(), while the switch is found under
     * getContentView().
     */
    @Override
    protected void onInitContent() {
        this.gallery = getView().findViewById(R.id.detailedEvents);
        this.dateSlider = getView().findViewById(R.id.dateSlider);
        this.pageDots = getView().findViewById(R.id.scheduleDots);
        this.toggleSwitch = getContentView().findViewById(R.id.scheduleToggleSwitch);
    }

    @Override
    public void onLoadContent() {
        // With callbacks during fling turned off, GalleryListener fires only when a fling settles,
        // so details are not requested for every item scrolled past.
        gallery.setDelayedItemSelectedListener(new GalleryListener(), false);
        gallery.setCallbackDuringFling(false);
        pageDots.setOnItemSelectedListener(new DotsListener());
        dateSlider.setOnItemSelectedListener(new DateSliderListener());
        // Each load starts again on the current date, whatever day was shown before.
        selectedDate = new Date();
        toggleSwitch.setOnSwitchToggledListener(this);
    }

    @Override
    protected void onUnloadContent() {
        // Details responses can arrive after this point, which is why updateEventDetails checks
        // gallery for null.
        gallery = null;
        pageDots = null;
        dateSlider = null;
        selectedDate = null;
        toggleSwitch = null;
    }

    /**
     * The schedule is reloaded only when the activity still has window focus, so nothing reloads
     * while another window is in front.
     */
    @Override
    public void onModalDismissed() {
        notifyFeatureSelected(BedsideFeatureEnum.SCHEDULE);
        if (getActivity() != null && getActivity().hasWindowFocus()) {
            refreshContent();
        }
    }

    private void scrollGalleryTo(int position) {
        gallery.setSelection(position, true);
    }

    /**
     * Compares by calendar day only: 9:00 and 17:00 on the same date count as equal and trigger no
     * reload. A null current date always accepts the new one.
     */
    private void setSelectedDate(Date selectedDate) {
        if ((this.selectedDate == null)
                || !DateUtils.isSameDay(this.selectedDate, selectedDate)) {
            this.selectedDate = selectedDate;
            reloadSchedule(this.selectedDate);
        }
    }

    private void setSelectedEvent(ScheduleEventUIModel selectedEvent) {
        this.selectedEvent = selectedEvent;
    }

    /**
     * This fragment receives the result through onDataLoaded; the overlay is passed along for the
     * request.
     */
    private void reloadSchedule(Date selectedDate) {
        ScheduleUIModel.requestSchedule(
                selectedDate,
                this,
                getOverlay());
    }

    /**
     * Fetches details for the event at this adapter index unless it already has them. The context
     * keeps the index so the reply can be bound to the right gallery child.
     */
    protected void loadEventDetails(int index) {
        ScheduleEventUIModel event = (ScheduleEventUIModel)gallery.getAdapter().getItem(index);

        if (event == null) {
            return;
        }

        // Details that are already present are not fetched again, but opening a user event still
        // writes an audit entry each time.
        if (event.DetailsAreSet()) {
            if (event.Type.equals(ScheduleEventTypeEnum.UserEvent))
            {
                AuditManager.logEntry(new AuditEntry(AuditTypeEnum.GetUserEventDetail));
            }

            return;
        }

        DetailsWebServiceListener viewListener = new DetailsWebServiceListener(this);
        event.loadDetails(new EventDetailsContext(event, index), viewListener);
    }

    /**
     * Stores the edited model under the selected day, then reloads so the view reflects it.
     */
    protected void saveSchedule(ScheduleUIModel schedule) {
        ScheduleUIModel.putSchedule(getSelectedDate(), schedule);
        refreshContent();
    }

    @Override
    protected void bindViewModel(ScheduleUIModel model) {
        // Events are sorted in place by their natural order before binding, so gallery positions
        // follow that order.
        Collections.sort(model.Events);
        ViewBinder.bindView(
                getContentView(), model, this, getBedsideActivity());
        selectDefaultEvent();
        showContent();
        notifyFeatureSelected(BedsideFeatureEnum.SCHEDULE);
    }

    /**
     * Picks the gallery item in order of preference: first the remembered event, if it starts on
     * the shown day; then, for today, the first event not yet started; otherwise the first item.
     */
    private void selectDefaultEvent() {
        ScheduleUIModel model = getViewModel();
        if (model == null || !model.hasEvents()) {
            return;
        }

        if (getSelectedEvent() != null
                && getSelectedEvent().isStartOn(getSelectedDate())) {
            int position = model.indexOfEvent(getSelectedEvent());
            gallery.setSelection(position);
            return;
        }

        // Example: events at 8:00, 10:00 and 14:00 with now at 11:00 give result 1, then 2, and
        // stop at 14:00, selecting index 2. If every event has started, result equals the size and
        // is clamped to the last index. An event with no start instant ends the scan.
        if (DateUtils.isToday(getSelectedDate())) {
            Date now = new Date();
            int result = 0;

            // Select the first event that has not started yet
            for (int i = 0; i < model.getEvents().size(); i++) {
                Date eventStartInstant = model.getEvents().get(i).getStartInstant();
                if (eventStartInstant != null
                        && eventStartInstant.before(now)) {
                    result = i + 1;
                    continue;
                }

                break;
            }

            result = Math.min(result, model.getEvents().size() - 1);
            gallery.setSelection(result);
        } else {
            gallery.setSelection(0);
        }
    }

    /**
     * Creations and additions share one message, and so do deletions and removals.
     */
    private void showChangeToast(ScheduleEventChangeTypeEnum changeType) {
        String message = null;

        switch (changeType) {
            case USER_CREATED:
            case HOSPITAL_ADDED:
                message = StringUtils.formatResourceForUser(R.string.schedule_eventCreated);
                break;
            case USER_DELETED:
            case HOSPITAL_REMOVED:
                message = StringUtils.formatResourceForUser(R.string.schedule_eventDeleted);
                break;
            case USER_EDITED:
                message = StringUtils.formatResourceForUser(R.string.schedule_eventEdited);
                break;
        }
        
        if (message != null) {
            final String finalMessage = message;

            // Show the message after a one second delay
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.showLongToast(SchedulePaneFragment.this, finalMessage);
                }
            }, 1000);
        }
    }

    private void showEducationPopup(View view, EducationItem educationItem) {
        new InlineEducationPopupFragment(educationItem, view).show(getActivity());
    }

    /**
     * Details are stored on the event even when it is off screen, so a later bind shows them.
     */
    private void updateEventDetails(Object data, EventDetailsContext context) {
        if (gallery == null) {
            return;
        }

        context.event.EventDetails = data;

        // Only a visible item is rebound. Gallery children are numbered from the first visible
        // position, so position 5 with first visible 4 is child 1.
        if (context.position >= gallery.getFirstVisiblePosition()
                && context.position <= gallery.getLastVisiblePosition()) {
            int adapterIndex = context.position - gallery.getFirstVisiblePosition();
            View eventView = gallery.getChildAt(adapterIndex);
            ViewBinder.bindView(eventView, context.event, this, getBedsideActivity());
        }
    }

    @Override
    public int getContentId() {
        return R.layout.schedule_pane_fragment;
    }

    @Override
    public CharSequence getErrorMessage() {
        String message =
                StringUtils.formatResourceForUser(R.string.schedule_content_loading_error_message);
        return message;
    }

    @Override
    public CharSequence getLoadingMessage() {
        String message =
                StringUtils.formatResourceForUser(R.string.schedule_content_loading_message);
        return message;
    }

    /**
     * HOSPITAL_* values come from web service results and USER_* values come from the popup
     * callbacks.
     */
    private enum ScheduleEventChangeTypeEnum {
        HOSPITAL_ADDED,
        HOSPITAL_REMOVED,
        USER_CREATED,
        USER_DELETED,
        USER_EDITED
    }

    /**
     * Only two callbacks act: onMessage logs the error text, and onResult stores the returned id
     * and applies HOSPITAL_ADDED. The other callbacks do nothing.
     */
    private class AddHospitalEventWebServiceListener
            extends ShieldedWebServiceListener<String, ScheduleEventUIModel, Fragment> {
        public AddHospitalEventWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResultWithoutView(String data, ScheduleEventUIModel scheduleEventUIModel) {

        }

        @Override
        public void onMessage(String errorMessage, ScheduleEventUIModel scheduleEventUIModel) {
            ErrorUtils.logError(getClass(), "onWebServiceError", errorMessage);
        }

        @Override
        public void onProgress(long count, long numberTotal, ScheduleEventUIModel scheduleEventUIModel) {

        }

        @Override
        public void onRequestStarting(ScheduleEventUIModel scheduleEventUIModel) {

        }

        @Override
        public void onResult(String eventId, ScheduleEventUIModel scheduleEventUIModel) {
            // Store the id returned by the server on the event
            scheduleEventUIModel.Id = eventId;
            dispatchEventChange(
                    SchedulePaneFragment.this, scheduleEventUIModel, ScheduleEventChangeTypeEnum.HOSPITAL_ADDED);
        }
    }

    /**
     * Only onResult acts here; every other callback is empty.
     */
    private class RemoveHospitalEventWebServiceListener
            extends ShieldedWebServiceListener<Boolean, ScheduleEventUIModel, Fragment> {
        public RemoveHospitalEventWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResultWithoutView(Boolean data, ScheduleEventUIModel scheduleEventUIModel) {

        }

        @Override
        public void onMessage(String errorMessage, ScheduleEventUIModel scheduleEventUIModel) {

        }

        @Override
        public void onProgress(long count, long numberTotal, ScheduleEventUIModel scheduleEventUIModel) {

        }

        @Override
        public void onRequestStarting(ScheduleEventUIModel scheduleEventUIModel) {

        }

        @Override
        public void onResult(Boolean data, ScheduleEventUIModel scheduleEventUIModel) {
            // The event's type is reset before the change is applied, so it rebinds as an unadded
            // hospital event.
            scheduleEventUIModel.Type = ScheduleEventTypeEnum.UnaddedHospitalEvent;
            dispatchEventChange(SchedulePaneFragment.this, scheduleEventUIModel,
                    ScheduleEventChangeTypeEnum.HOSPITAL_REMOVED);
        }
    }

    /**
     * A slider pick becomes the selected date, which reloads the schedule only when the day
     * changes.
     */
    private class DateSliderListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            dispatchDateSliderSelection(SchedulePaneFragment.this, parent, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Tapping a dot scrolls the gallery with animation, and the gallery's own selection callback
     * then loads details.
     */
    private class DotsListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            dispatchDotSelection(SchedulePaneFragment.this, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Fires after the gallery settles, because the delayed listener is set and callbacks are off
     * during flings.
     */
    private class GalleryListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
           dispatchGallerySelection(
                   SchedulePaneFragment.this, view, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Pairs an event with the gallery position it was requested for, so the reply can be bound
     * back to the right view.
     */
    private class EventDetailsContext {
        public ScheduleEventUIModel event;
        public int position;

        public EventDetailsContext(ScheduleEventUIModel event, int position) {
            this.event = event;
            this.position = position;
        }
    }

    /**
     * Errors are logged together with the gallery position; a result is passed to
     * updateEventDetails, which binds it if the event is still visible.
     */
    private class DetailsWebServiceListener
            extends ShieldedWebServiceListener<Object, EventDetailsContext, Fragment> {

        public DetailsWebServiceListener(Fragment fragment) {
            super(fragment);
        }

        @Override
        public void onResultWithoutView(Object result, EventDetailsContext context) {
            // Do nothing
        }

        @Override
        public void onMessage(String errorMessage, EventDetailsContext context) {
            String message = "Error loading event details (" + context.position + ") \n"
                    + errorMessage;
            ErrorUtils.logError(getClass(), "onDetailsWebServiceError", message);
        }

        @Override
        public void onProgress(long progress, long max, EventDetailsContext context) {
            // Do nothing
        }

        @Override
        public void onRequestStarting(EventDetailsContext context) {
            // Do nothing
        }

        @Override
        public void onResult(Object result, EventDetailsContext context) {
            dispatchEventDetails(SchedulePaneFragment.this, result, context);
        }
    }
}
