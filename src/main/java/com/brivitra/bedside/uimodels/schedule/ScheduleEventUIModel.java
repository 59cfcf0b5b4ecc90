/*
 * Models one schedule event and turns its fields into the strings, colors, icons and flags the
 * schedule screens bind to. A static table, built on first use, maps each event type to an icon, a
 * color and a details layout, and most visual getters read it unless a user-created event
 * overrides the color and icon. Type-specific details live in EventDetails as an untyped object;
 * loadDetails fetches them per type, and detailsMatch compares them in equals. Events sort by
 * start time and also serve as education items searched under patient instructions.
 */
package com.brivitra.bedside.uimodels.schedule;

import android.content.Context;
import android.text.format.DateFormat;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.data.objects.TimeSpan;
import com.brivitra.bedside.enums.EducationProviderSearchCategoryEnum;
import com.brivitra.bedside.enums.ScheduleEventTypeEnum;
import com.brivitra.bedside.enums.TimeOfDayEnum;
import com.brivitra.bedside.enums.TimePrecisionEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.EducationItem;
import com.brivitra.bedside.uimodels.education.PatientEducationContentLinkUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@KeepForBindingOrReflection
public class ScheduleEventUIModel implements EducationItem, Comparable<ScheduleEventUIModel> {

    public ScheduleEventTypeEnum Type;
    /**
     * Drives sorting, day matching and every time string; a null start gives an empty start time.
     */
    public Date StartInstant;
    public Date EndInstant;
    /**
     * When non-blank, takes precedence over EducationKey in getSearchText.
     */
    private String educationKeyOverride;
    public String EducationKey;
    public String DisplayName;
    public String Comments;
    public String Location;
    public String HospitalEventId;
    public Date NewStartInstant;
    public Date NewEndInstant;
    public String NewLocation;
    public boolean IsInRoom;
    /**
     * Chooses how FormattedStartTime and FormattedEndTime render times; both switch on it
     * directly.
     */
    public TimePrecisionEnum Precision;
    public String EventCSN;
    public String EventUCI;
    public String CreatingUser;
    /**
     * ScheduleUIModel.getEvents sets this for user events from its hide-button flag, and
     * showEditEventButton returns it.
     */
    public boolean isEditable;
    /**
     * Must be of the class detailsMatch casts to for its Type, such as AppointmentUIModel for
     * Appointment, or equals throws a ClassCastException.
     */
    public Object EventDetails;

    public ScheduleEventUIModel() {
    }

    /**
     * Builds an event of the given type marked as new and in the room; the no-argument constructor
     * leaves both flags false.
     */
    public ScheduleEventUIModel(ScheduleEventTypeEnum type)
    {
        this.Type = type;
        this.IsInRoom = true;
        this.IsNewEvent = true;
    }

    public boolean IsNewEvent;
    public boolean IsPtEditedEvent;
    public String CreatingUserName;
    public String Id;
    // Date object fields
    public Date PreviousStartInstant;

    /**
     * Read only by showEditUEVFeature.
     */
    public boolean EditUEVFeature;

    /**
     * Filled lazily by getEventResources, then reused on every later call.
     */
    private static Map<ScheduleEventTypeEnum, ScheduleEventUIResources> eventResources;

    /**
     * needsToWrap is true once DisplayName exceeds this, e.g. for 27 characters but not for 26.
     */
    public static final int TITLE_SHOULD_WRAP_LENGTH = 26;
    /**
     * FormattedDisplayName cuts DisplayName to this length with an ellipsis.
     */
    public static final int TOTAL_TITLE_LENGTH = 94;

    private PatientEducationContentLinkUIModel contentLink;

    @KeepForBindingOrReflection
    public String FormattedStartTime() {
        // Uses the application instance as the Context for the string resources and the 24-hour
        // setting.
        return FormattedStartTime(BedsideApplication.instance);
    }

    /**
     * Resource ids for one event type: the icon drawable, the color resource and the details
     * layout.
     */
    public static class ScheduleEventUIResources {
        public int eventIcon;
        public int eventColor;
        public int detailsTemplate;

        public ScheduleEventUIResources(int icon, int color, int detailsTemplate) {
            this.eventIcon = icon;
            this.eventColor = color;
            this.detailsTemplate = detailsTemplate;
        }
    }

    @KeepForBindingOrReflection
    public String FormattedStartTime(Context context){
        if(StartInstant == null)
        {
            return "";
        }

        // An event counts as a point in time when it has no end or its end equals its start; this
        // picks between wording a single time and wording a start.
        boolean exactTime = EndInstant == null || EndInstant.compareTo(StartInstant) == 0;

        switch (Precision) {
            case EXACT:
                // A point-in-time exact event gets the short time inside the schedule_timeExact
                // string; an event with a distinct end gets the bare short time, and
                // FormattedEndTime shows the end.
                if (exactTime)
                    return StringUtils.formatContextResource(context, R.string.schedule_timeExact, DateUtil.formatDate(StartInstant, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
                else
                    return DateUtil.formatDate(StartInstant, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
            case NEARBY:
                if (exactTime) {
                    // The device's 12- or 24-hour setting picks between two string resources; the
                    // time itself is formatted for the locale either way.
                    if(DateFormat.is24HourFormat(context))
                        return StringUtils.formatContextResource(context, R.string.schedule_timeNearby24Hr, DateUtils.formatTimeForLocale(context, StartInstant));
                    else
                        return StringUtils.formatContextResource(context, R.string.schedule_timeNearby12Hr, DateUtils.formatTimeForLocale(context, StartInstant));
                }
                else {
                    if(DateFormat.is24HourFormat(context))
                        return StringUtils.formatContextResource(context, R.string.schedule_timeStartNearby24Hr, DateUtils.formatTimeForLocale(context, StartInstant));
                    else
                        return StringUtils.formatContextResource(context, R.string.schedule_timeStartNearby12Hr, DateUtils.formatTimeForLocale(context, StartInstant));
                }
            case TIMEOFDAY:
                final TimeOfDayEnum timeOfDay = DateUtils.getTimeOfDay(StartInstant);
                // Events starting today show only the rough period; other days add the relative
                // day name, and any period other than morning or afternoon falls to the evening
                // string.
                if (DateUtils.isSameDay(StartInstant, new Date()))
                    if (timeOfDay == TimeOfDayEnum.MORNING)
                        return StringUtils.formatContextResource(context, R.string.schedule_timeRoughMorning);
                    else if (timeOfDay == TimeOfDayEnum.AFTERNOON)
                        return StringUtils.formatContextResource(context, R.string.schedule_timeRoughAfternoon);
                    else
                        return StringUtils.formatContextResource(context, R.string.schedule_timeRoughEvening);
                else {
                    final String dayName = DateUtils.formatRelativeDayName(context, StartInstant);

                    if (timeOfDay == TimeOfDayEnum.MORNING)
                        return StringUtils.formatContextResource(context, R.string.schedule_timeRoughMorningDay, dayName);
                    else if (timeOfDay == TimeOfDayEnum.AFTERNOON)
                        return StringUtils.formatContextResource(context, R.string.schedule_timeRoughAfternoonDay, dayName);
                    else
                        return StringUtils.formatContextResource(context, R.string.schedule_timeRoughEveningDay, dayName);
                }
            case DAYONLY:
                return DateUtils.formatRelativeDayName(context, StartInstant);
            default:
                // Any other precision shows the bare short start time.
                return DateUtil.formatDate(StartInstant, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        }
    }

    private boolean requiresDetails() {
        // Event types (by ordinal) that never need details loaded
        switch (Type.ordinal()) {
            case 12:
            case 0:
            case 11:
            case 2:
            case 4:
                return false;
            default:
                return true;
        }

    }

    public static Map<ScheduleEventTypeEnum, ScheduleEventUIResources> getEventResources() {
        // Built once on first call with twelve types; any Type read through DetailsTemplate,
        // getEventColor or getEventIcon needs an entry here, since those getters read a field of
        // the looked-up value.
        if (eventResources == null) {
            eventResources = new HashMap<ScheduleEventTypeEnum, ScheduleEventUIResources>();
            eventResources.put(ScheduleEventTypeEnum.UserEvent, new ScheduleEventUIResources(R.drawable.schedule_icon_user, R.color.red_800, R.layout.schedule_details_userevent));
            eventResources.put(ScheduleEventTypeEnum.UnaddedHospitalEvent, new ScheduleEventUIResources(R.drawable.schedule_icon_hospital, R.color.pink_500, R.layout.schedule_details_unaddedhospitalevent));
            eventResources.put(ScheduleEventTypeEnum.AddedHospitalEvent, new ScheduleEventUIResources(R.drawable.schedule_icon_hospital, R.color.pink_500, R.layout.schedule_details_addedhospitalevent));
            eventResources.put(ScheduleEventTypeEnum.ChangedHospitalEvent, new ScheduleEventUIResources(R.drawable.schedule_icon_hospital, R.color.pink_500, R.layout.schedule_details_changedhospitalevent));
            // Deleted hospital events reuse the changed-event details layout.
            eventResources.put(ScheduleEventTypeEnum.DeletedHospitalEvent, new ScheduleEventUIResources(R.drawable.schedule_icon_hospital, R.color.pink_500, R.layout.schedule_details_changedhospitalevent));
            eventResources.put(ScheduleEventTypeEnum.MedAdmin, new ScheduleEventUIResources(R.drawable.schedule_icon_medadmin, R.color.orange_900_custom, R.layout.schedule_details_medadmin));
            eventResources.put(ScheduleEventTypeEnum.Medication, new ScheduleEventUIResources(R.drawable.schedule_icon_medadmin, R.color.orange_900_custom, R.layout.schedule_details_task));
            eventResources.put(ScheduleEventTypeEnum.Task, new ScheduleEventUIResources(R.drawable.schedule_icon_task, R.color.blue_900, R.layout.schedule_details_task));
            eventResources.put(ScheduleEventTypeEnum.Surgery, new ScheduleEventUIResources(R.drawable.schedule_icon_surgery, R.color.blue_900, R.layout.schedule_details_surgery));
            eventResources.put(ScheduleEventTypeEnum.Appointment, new ScheduleEventUIResources(R.drawable.schedule_icon_appointment, R.color.green_800, R.layout.schedule_details_appointment));
            eventResources.put(ScheduleEventTypeEnum.OutpatientVisit, new ScheduleEventUIResources(R.drawable.schedule_icon_appointment, R.color.green_800, R.layout.schedule_details_appointment));
            eventResources.put(ScheduleEventTypeEnum.Class, new ScheduleEventUIResources(R.drawable.schedule_icon_class, R.color.purple_500, R.layout.schedule_details_class));
        }

        return eventResources;
    }

    private boolean detailsMatch(ScheduleEventUIModel model) {
        // With no details of its own, this event matches only another event that also has none.
        if (EventDetails == null)
            return model.EventDetails == null;

        // Types without a case, such as the hospital event types, Medication and OutpatientVisit,
        // count as matching whatever their details hold.
        switch (Type) {
            case UserEvent:
                return ((UserEventUIModel)EventDetails).equals(model.EventDetails);
            case Appointment:
                return ((AppointmentUIModel)EventDetails).equals(model.EventDetails);
            case MedAdmin:
                return ((MedAdminUIModel)EventDetails).equals(model.EventDetails);
            case Surgery:
                return ((SurgeryUIModel)EventDetails).equals(model.EventDetails);
            case Task:
                return ((TaskUIModel)EventDetails).equals(model.EventDetails);
            case Class:
                return ((ClassUIModel)EventDetails).equals(model.EventDetails);
            default:
                return true;
        }
    }

    @KeepForBindingOrReflection
    public boolean DetailsAreSet() {
        // True when this type never needs details or they are already loaded, so a false result
        // means loadDetails has not yet filled EventDetails.
        return !requiresDetails() || EventDetails != null;
    }

    @KeepForBindingOrReflection
    public int DetailsTemplate() {
        // Picks the details layout for Type from the resource table.
        return getEventResources().get(Type).detailsTemplate;
    }

    @Override
    public boolean equals(Object o) {
        if(o == null)
            return false;
        if(o == this)
            return true;
        if(o instanceof ScheduleEventUIModel) {
            ScheduleEventUIModel otherObject = (ScheduleEventUIModel) o;

            // The field checks run first, and the final line still needs both Ids non-blank and
            // equal, so an event with a blank Id equals only itself through the identity check
            // above.
            if (!StringUtils.equalsNullSafe(otherObject.getId(), this.getId()))
                return false;
            if (!StringUtils.equalsNullSafe(otherObject.getDisplayName(), this.getDisplayName()))
                return false;
            if (!StringUtils.equalsNullSafe(otherObject.Comments, this.Comments))
                return false;
            if (!StringUtils.equalsNullSafe(otherObject.getLocation(), this.getLocation()))
                return false;
            if (!DateUtils.isEqualOrBothNull(otherObject.getStartInstant(), this.getStartInstant()))
                return false;
            if (!DateUtils.isEqualOrBothNull(otherObject.getEndInstant(), this.getEndInstant()))
                return false;
            if (otherObject.Type != this.Type)
                return false;
            if (!detailsMatch(otherObject))
                return false;

            return !StringUtils.isBlank(Id) && !StringUtils.isBlank(otherObject.Id) && Id.equals(otherObject.Id);
        }

        return false;
    }

    @KeepForBindingOrReflection
    public boolean EventDeleted() {
        return Type == ScheduleEventTypeEnum.DeletedHospitalEvent;
    }

    @KeepForBindingOrReflection
    public String FormattedDisplayName() {
        // Both medication types show a fixed title instead of DisplayName.
        if(Type == ScheduleEventTypeEnum.MedAdmin || Type == ScheduleEventTypeEnum.Medication) {
            return StringUtils.formatResourceForUser(R.string.schedule_medicationEventTitle);
        }

        return StringUtils.truncateWithEllipsis(DisplayName, TOTAL_TITLE_LENGTH);
    }

    @KeepForBindingOrReflection
    public String FormattedEndTime() {
        // Empty when there is no end or the end equals the start, matching the point-in-time case
        // in FormattedStartTime.
        if(EndInstant == null || EndInstant.compareTo(StartInstant) == 0)
        {
            return "";
        }

        switch (Precision) {
            case EXACT:
                // Exact precision wraps the end time in the schedule_timeExactEnd string.
                return StringUtils.formatResourceForUser(R.string.schedule_timeExactEnd, DateUtil.formatDate(EndInstant, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES));
            case NEARBY:
            case TIMEOFDAY:
                // Shows the duration rather than a clock time, e.g. a 9:00 start and a 10:30 end
                // give a span of 5,400,000 milliseconds.
                return (new TimeSpan(EndInstant.getTime() - StartInstant.getTime())).toApproximateString();
            case DAYONLY:
                return "";
            default:
                return DateUtil.formatDate(EndInstant, DateUtil.DateFormatStyle.SHORT_HOURS_MINUTES);
        }
    }

    @Override
    public void setContentLink(PatientEducationContentLinkUIModel contentLinkUIModel) {
        this.contentLink = contentLinkUIModel;
    }

    @Override
    public void setEducationKeyOverride(String key) {
       educationKeyOverride = key;
    }


   @Override
    public int compareTo(ScheduleEventUIModel other) {
        // Events without a start sort after all timed events, and two untimed events compare
        // equal, e.g. a null start against a 9:00 start returns 1.
        if(this.StartInstant == null) {
            return other.StartInstant == null ? 0 : 1;
        }
        if(other.StartInstant == null) {
            return -1;
        }

        return this.StartInstant.compareTo(other.StartInstant);
    }

    @Override
    public PatientEducationContentLinkUIModel getContentLink() {
        return contentLink;
    }

    /**
     * The current user's id is compared with CreatingUser ignoring case.
     */
    @KeepForBindingOrReflection
    public String getCreatingUserLabel() {
        // This is a bit messy, but the formatting for the various labels is nearly identical. The main difference is whether the
        // event had been modified. That is handled in the first branch of the conditional tree, and the strings are taken from the
        // inner if's results
        //
        // If we don't know the name of the user, just don't show a label at all
        if(isUserCreatedEvent()) {
            // This event was created by a signed in user
            if (BedsideApplication.instance.getCurrentUser().getId().equalsIgnoreCase(CreatingUser)) {
                // The user pat is currently logged in is the creating user
                return IsPtEditedEvent ? StringUtils.formatResourceForUser(R.string.schedule_lastModifiedByCurrentUser) : StringUtils.formatResourceForUser(R.string.schedule_createdByCurrentUser);
            } else if(!StringUtils.isBlank(CreatingUserName)) {
                // The user pat is logged in isn't the modifying user, try to show the modifying users name
                return IsPtEditedEvent ? StringUtils.formatResourceForUser(R.string.schedule_lastModifiedByOtherUser, CreatingUserName) : StringUtils.formatResourceForUser(R.string.schedule_createdByOtherUser, CreatingUserName);
            }
        }

        // The event was not created by a signed in user, or no name was passed in, when in doubt, keep things quiet
        return "";

    }

    @Override
    public String getDisplayName() {
        return DisplayName;
    }

    @Override
    public int getDisplayNameColor() {
        return getEventColor();
    }

    @KeepForBindingOrReflection
    public int getEventColor() {
        // User-created events take this color, and the self-created icon below, whatever the table
        // holds for UserEvent.
        if(isUserCreatedEvent()) {
            return R.color.pink_600;
        }

        return getEventResources().get(Type).eventColor;
    }

    @KeepForBindingOrReflection
    public int getEventIcon() {
        if(isUserCreatedEvent()) {
            return R.drawable.schedule_icon_user_self_created;
        }

        return getEventResources().get(Type).eventIcon;
    }

    @KeepForBindingOrReflection
    public String getHospitalEventChangeAlert() {
        // Every type other than DeletedHospitalEvent gets the changed wording.
        if (this.Type == ScheduleEventTypeEnum.DeletedHospitalEvent) {
            return StringUtils.formatResourceForUser(R.string.schedule_eventHospitalCancelled);
        } else {
            return StringUtils.formatResourceForUser(R.string.schedule_eventHospitalChanged);
        }
    }

    @KeepForBindingOrReflection
    public boolean hasComments() {
        return !StringUtils.isBlank(Comments);
    }


    @Override
    public boolean hasEducation() {
        // Follows getSearchText, so a non-blank override alone makes education available.
        return !StringUtils.isBlank(getSearchText());
    }

    @Override
    public String getSearchText() {
        if(!StringUtils.isBlank(educationKeyOverride)) {
            return educationKeyOverride;
        }
        return EducationKey;
    }

    @KeepForBindingOrReflection
    public boolean isOutOfRoom() {
        return !IsInRoom;
    }

    @KeepForBindingOrReflection
    public boolean isUserCreatedEvent() {
        // A UserEvent with a blank CreatingUser is not user-created, so it keeps the table's color
        // and icon and shows no creator label.
        return (this.Type.equals(ScheduleEventTypeEnum.UserEvent) && !StringUtils.isBlank(this.CreatingUser));
    }

    @Override
    public EducationProviderSearchCategoryEnum getSearchCategory() {
        // Schedule events are searched under patient instructions, while ProcedureUIModel uses the
        // procedures category.
        return EducationProviderSearchCategoryEnum.PATIENT_INSTRUCTIONS;
    }

    public Date getEndInstant() {
        return EndInstant;
    }

    public String getId() {
        return Id;
    }

    @KeepForBindingOrReflection
    public boolean needsToWrap() {
        return DisplayName.length() > TITLE_SHOULD_WRAP_LENGTH;
    }

    public String getLocation() {
        return Location;
    }

    public Date getPreviousStartInstant() { return PreviousStartInstant; }

    public Date getStartInstant() {
        return StartInstant;
    }

    public boolean isStartOn(Date day) {
        // Compares by calendar day only, so any start time on that day matches.
        return DateUtils.isSameDay(getStartInstant(), day);
    }

    // Binding support methods
    @KeepForBindingOrReflection
    public float getAlphaByEventType() {
        // Unadded, changed and deleted hospital events draw at 70 percent opacity; every other
        // type draws fully opaque.
        if (Type != ScheduleEventTypeEnum.UnaddedHospitalEvent && Type != ScheduleEventTypeEnum.ChangedHospitalEvent
                && Type != ScheduleEventTypeEnum.DeletedHospitalEvent) {
            return (float) 1.0;
        }
        return (float) .70;
    }

    @KeepForBindingOrReflection
    public boolean isHeaderVisibleByEventType() {
        // Only unadded hospital events show the header; ScheduleUIModel.getEvents drops them
        // unless the model is unfiltered.
        return Type == ScheduleEventTypeEnum.UnaddedHospitalEvent;
    }

    @KeepForBindingOrReflection
    public boolean showEditEventButton() {
        return this.isEditable;
    }

    @KeepForBindingOrReflection
    public boolean showEditUEVFeature() {
        // Shown unless the editing feature is on and the event wasn't created by a user
        return !EditUEVFeature || isUserCreatedEvent();
    }

    public void loadDetails(Object data, DataCallback callback) {
        // Each details-bearing type starts its own loader with this event's Id. Appointment and
        // OutpatientVisit share the appointment loader, which, like the surgery loader, also gets
        // the CSN and UCI. MedAdmin and Medication share one loader.
        switch (this.Type) {
            case UserEvent:
                UserEventUIModel.load(this.Id, data, callback);
                break;
            case Appointment:
            case OutpatientVisit:
                AppointmentUIModel.loadAppointment(this.Id, this.EventCSN, this.EventUCI, data, callback);
                break;
            case MedAdmin:
            case Medication:
                MedAdminUIModel.load(this.Id, data, callback);
                break;
            case Surgery:
                SurgeryUIModel.load(this.Id, this.EventCSN, this.EventUCI, data, callback);
                break;
            case Task:
                TaskUIModel.load(this.Id, data, callback);
                break;
            case Class:
                ClassUIModel.load(this.Id, data, callback);
                break;
            default:
                // We should never hit this, it would mean we requested details for a type not here
                ErrorUtils.logError(this.getClass(), "LoadDetails", "Unhandled event type");
                break;
        }
    }
}
