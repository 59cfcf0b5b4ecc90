/*
 * Shows the linked admissions in a gallery with a detail view above it, and asks the server to
 * switch the bedside session when an admission's go-to action fires. At construction the gallery's
 * adapter is filled from the admissions in the application settings and starts on the current
 * admission. Each selection change rebinds the detail view to the selected item. A switch puts the
 * optional overlay into its loading state and sends the admission's CSN and UCI in a background
 * request. On success it sets the overlay to done and hands the returned token to the optional
 * selection listener, and when the current user's home organization differs the same parameters
 * also go to the user's home URL, whose returned ticket is stored on the user.
 */
package com.brivitra.bedside.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivitra.bedside.BedsideActivity;
import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.binding.ViewBinder;
import com.brivitra.bedside.binding.adapters.BindableAdapter;
import com.brivitra.bedside.binding.views.BindableGallery;
import com.brivitra.bedside.data.audit.AuditEntry;
import com.brivitra.bedside.data.objects.ApplicationSettings;
import com.brivitra.bedside.data.objects.BasicNameValuePair;
import com.brivitra.bedside.data.provisioning.LinkedAdmission;
import com.brivitra.bedside.data.provisioning.LinkedAdmissionList;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.AuditTypeEnum;
import com.brivitra.bedside.enums.LoadingStateEnum;
import com.brivitra.bedside.enums.UriTemplateEnum;
import com.brivitra.bedside.interfaces.listeners.AdmissionSelectionListener;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.BedsideActivityAware;
import com.brivitra.bedside.utilities.AsyncTaskUtils;
import com.brivitra.bedside.utilities.ErrorUtils;
import com.brivitra.bedside.utilities.ViewUtils;
import com.brivitra.bedside.utilities.web.AuthenticatedWebRequest;
import com.brivitra.bedside.utilities.web.HttpRequestTask;
import com.brivitra.bedside.utilities.web.WebServiceParamsList;

/**
 * Used to display information related to multiple admissions.
 */
public class AdmissionPicker extends RelativeLayout
                             implements AdapterView.OnItemSelectedListener, BedsideActivityAware
{
    /**
     * Optional; when null, a successful switch still clears the overlay but the returned token is
     * passed to no one.
     */
    private AdmissionSelectionListener admissionListener = null;

    /**
     * Null until setActivity is called; it is only stored here and handed out by getActivity.
     */
    private BedsideActivity activity = null;
    private BindableGallery gallery = null;
    private FrameLayout detailView = null;
    private LinearLayout container = null;
    /**
     * Optional loading indicator; every use is null-checked, so a picker without one still
     * switches admissions, just without visible progress.
     */
    private OverlayView overlay = null;

    /**
     * Used to initialize views from layout XML.
     */
    public AdmissionPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Must run first: it creates the gallery and the detail view that the following lines and
        // onItemSelected use.
        this.initViews(context, attrs);

        LinkedAdmissionList linkedAdmissions = ApplicationSettings.getInstance().getAdmissions();
        // The adapter is built from the same list that findSelectedIndex searches, so the index it
        // returns lines up with gallery positions.
        BindableAdapter admissionsAdapter = new BindableAdapter(linkedAdmissions, R.layout.utils_admission_view, this, null);
        this.gallery.setAdapter(admissionsAdapter);

        int position = this.findSelectedIndex(linkedAdmissions);

        this.gallery.setSelection(position);
        // Attached last, after the adapter and the starting position are in place, so any
        // selection it reports refers to an item of this adapter.
        this.gallery.setOnItemSelectedListener(this);
    }

    public BedsideActivity getActivity()
    {
        return this.activity;
    }

    /**
     * Has no caller in this class; the annotation marks it for binding or reflection, with the
     * clicked view and its bound admission as arguments. It only starts the switch; the outcome
     * arrives later through the web service listeners.
     */
    @SuppressWarnings("unused")
    @KeepForBindingOrReflection
    public void onGoToAdmissionClick(View view, LinkedAdmission admission)
    {
        this.switchAdmission(admission);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Redraw the detail view when the user changes the selected admission in the gallery
        ViewBinder.bindView(this.detailView, this.gallery.getSelectedItem(), this, null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Do nothing when nothing is selected
    }

    @Override
    public void setActivity(BedsideActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Sets the listener to notify when an admission selection is made.
     *
     * @param admissionListener the listener to notify when an admission selection is made
     */
    public void setOnAdmissionSelectedListener(AdmissionSelectionListener admissionListener)
    {
        this.admissionListener = admissionListener;
    }

    /**
     * Sets the overlay that shows the loading state.
     *
     * @param overlay the overlay that shows the loading state
     */
    public void setOverlayView(OverlayView overlay)
    {
        this.overlay = overlay;
    }

    /**
     * Finds the position of the current admission in the list, or the last position if there is
     * no current admission.
     *
     * @return the selected item to use/show.
     */
    private int findSelectedIndex(LinkedAdmissionList admissions)
    {
        // Default when no admission is current: the last item, for example 2 for a list of three
        // admissions.
        int position = admissions.size() - 1;

        LinkedAdmission currentAdmission = BedsideApplication.instance.getAdmission();
        if (currentAdmission != null)
        {
            // A current admission overrides the last-item default with its own position in the
            // list.
            position = admissions.indexOf(currentAdmission);
        }

        return position;
    }

    private void initViews(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = ViewUtils.getLayoutInflater(context);

        // The container reuses the picker's XML attributes and stacks its children vertically, so
        // the detail view, added first, sits above the gallery.
        this.container = new LinearLayout(context, attrs);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
                                                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.container, containerLayout);

        // Initialize the detail view that is bound on selection change.
        this.detailView = (FrameLayout) inflater.inflate(R.layout.utils_admission_detail_view, this, false);
        // Inflating with this picker as root but without attaching gives the detail view
        // RelativeLayout parameters read from its XML, which is why this cast holds.
        RelativeLayout.LayoutParams detailLayout = (RelativeLayout.LayoutParams) this.detailView.getLayoutParams();
        detailLayout.addRule(CENTER_HORIZONTAL, TRUE);
        this.container.addView(this.detailView, detailLayout);

        this.gallery = new BindableGallery(context, attrs);
        this.gallery.setSpacing(ViewUtils.getDimensionPixels(R.dimen.admissionPicker_gallerySpacing));
        // An alpha of 1 draws items that are not selected at full opacity instead of faded.
        this.gallery.setUnselectedAlpha(1f);
        // Selection callbacks wait until a fling settles, so the detail view is rebound once, for
        // the item the gallery stops on, rather than for every item passed.
        this.gallery.setCallbackDuringFling(false);

        RelativeLayout.LayoutParams galleryLayout = new RelativeLayout.LayoutParams(
                                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                                        ViewGroup.LayoutParams.WRAP_CONTENT);
        this.container.addView(this.gallery, galleryLayout);
    }

    private void dispatchAdmissionSelected(LinkedAdmission admission, String token)
    {
        // This clears the loading state set in switchAdmission. A failure is reported through the
        // overlay's onError instead.
        if (this.overlay != null)
        {
            this.overlay.setState(LoadingStateEnum.DONE);
        }

        // Runs after the overlay is set to done, so the listener sees the loading state already
        // cleared.
        if (this.admissionListener != null)
        {
            this.admissionListener.onAdmissionSelected(admission, token);
        }
    }

    /**
     * Asks the server to switch the bedside session to the given admission.
     */
    private void switchAdmission(LinkedAdmission admission)
    {
        if (this.overlay != null)
        {
            this.overlay.setState(LoadingStateEnum.LOADING);
        }

        WebServiceParamsList params = new WebServiceParamsList();

        // Both identifiers are sent under the admissionCSN and admissionUCI names; the CSN is also
        // recorded on the audit entry.
        String admissionCsn = admission.getPatientCsn();
        params.add(new BasicNameValuePair("admissionCSN", admissionCsn));
        String patientUci = admission.getPatientUci();
        params.add(new BasicNameValuePair("admissionUCI", patientUci));

        AuditEntry auditEntry = new AuditEntry(AuditTypeEnum.SwitchBedsideAdmission);
        auditEntry.PatientCSN = admission.getPatientCsn();
        // The local request expects a String result, which the success callback treats as the
        // session token.
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Main_SwitchBedsideAdmission,
                                                         params, String.class, auditEntry);

        DataCallback callback = new SwitchAdmissionWebServiceListener();
        // The admission is handed to the task and comes back as the context argument of
        // SwitchAdmissionWebServiceListener, which casts it to LinkedAdmission.
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(admission, callback), request);

        LinkedUser currentUser = BedsideApplication.instance.getCurrentUser();
        // A null current user skips the remote call. The two requests are started one after the
        // other, and nothing here orders their completion.
        if (currentUser != null && currentUser.isHomeOrgDifferent())
        {
            this.switchAdmissionRemotely(currentUser, params);
        }
    }

    private void switchAdmissionRemotely(LinkedUser user, WebServiceParamsList params)
    {
        // Same endpoint and parameters, sent to the user's home URL without an audit entry.
        AuthenticatedWebRequest request = new AuthenticatedWebRequest(UriTemplateEnum.Main_SwitchBedsideAdmission,
                                                         user.getHomeUrl(), params, String.class);

        DataCallback callback = new SwitchAdmissionRemotelyWebServiceListener();
        AsyncTaskUtils.executeInBackground(new HttpRequestTask(user, callback), request);
    }

    /**
     * Completes a local switch: on success it clears the overlay and notifies the listener through
     * dispatchAdmissionSelected, and on failure it only passes the message and the admission
     * context to the overlay.
     */
    private class SwitchAdmissionWebServiceListener implements DataCallback
    {

        @Override
        public void onDataLoaded(Object data, Object context)
        {
            String token = (String) data;
            LinkedAdmission admission = (LinkedAdmission) context;

            AdmissionPicker.this.dispatchAdmissionSelected(admission, token);
        }

        @Override
        public void onError(String message, Object context)
        {
            // On failure the selection listener is never called and the overlay is not set to done
            // here; its onError receives the message instead.
            if (AdmissionPicker.this.overlay != null)
            {
                AdmissionPicker.this.overlay.onError(message, context);
            }
        }

        @Override
        public void onLoadProgress(long progress, long total, Object state)
        {
            // Nothing to do on partial loads.
        }

        /**
         * The request start neither calls the listener nor changes the overlay, so the overlay stays
         * as switchAdmission left it.
         */
        @Override
        public void onRequestStarted(Object state)
        {
            // When the request starts, do nothing.
        }
    }

    /**
     * Handles the home-organization request; the user is the context given to its task.
     */
    private class SwitchAdmissionRemotelyWebServiceListener implements DataCallback
    {
        @Override
        public void onDataLoaded(Object data, Object context)
        {
            String ticket = (String) data;
            LinkedUser user = (LinkedUser) context;
            // The ticket is keyed by the same home URL the request was sent to.
            user.putTicket(user.getHomeUrl(), ticket);
        }

        @Override
        public void onError(String message, Object context)
        {
            // A failed remote switch is only logged; the local switch and the overlay state are
            // unaffected, and no ticket is stored.
            ErrorUtils.logError(this.getClass(), "onWebServiceError",
                                "Error performing remote admission selection.");
        }

        @Override
        public void onLoadProgress(long progress, long total, Object state)
        {
            // Nothing to do on partial loads.
        }

        @Override
        public void onRequestStarted(Object state)
        {
            // Do nothing when the request starts.
        }
    }
}
