/*
 * Builds a standalone detail card for one outpatient provider. The constructor inflates the layout
 * and fills photo, name, role and specialty; for external providers it also adds an organization
 * list and an optional hide-status explanation. It then decides which of four action buttons to
 * show and wires each one shown. A tap forwards the provider to a ProviderDetailListener, which
 * must be set through setListener first, because the click handlers call it without checking. The
 * caller takes the finished view from getView and places it itself.
 */
package com.brivitra.patientengagement.careteam.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.OrganizationInfo;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp;
import com.brivitra.patientengagement.core.ui.MyChartTextView;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.ui.buttons.CoreButton;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderDetailView {
    private final View rootView;
    private final OutpatientProvider provider;
    /**
     * Not final because it is assigned after construction by setListener; it stays null until
     * then.
     */
    private ProviderDetailListener listener;

    public interface ProviderDetailListener {
        void onScheduleAppointment(OutpatientProvider provider);
        void onMessageProvider(OutpatientProvider provider);
        void onViewProviderDetails(OutpatientProvider provider);
        void onHideProvider(OutpatientProvider provider);
    }

    public ProviderDetailView(Context context, OutpatientProvider provider, PatientContext patientContext, boolean showStatusDescription) {
        this.provider = provider;

        // Inflated with a null parent, so the root gets no layout params from a container until
        // the caller attaches it.
        rootView = LayoutInflater.from(context).inflate(R.layout.wp_careteam_outpatient_providerdetail_fragment, null);

        ProviderImageView providerPhoto = rootView.findViewById(R.id.wp_fragment_pt_providers_photo);
        // The photo is loaded only when ImageLoader allows it for this provider and patient;
        // otherwise the photo view is removed from layout entirely.
        if (ImageLoader.canLoad(provider, patientContext)) {
            providerPhoto.loadDefaultPortrait(provider, provider.getName(), patientContext);
        }
        else {
            providerPhoto.setVisibility(View.GONE);
        }

        ImageView hiddenProviderIcon = rootView.findViewById(R.id.wp_careteam_providerlist_item_hidden_provider_icon);
        if(provider.isHidden()) {
            hiddenProviderIcon.setVisibility(View.VISIBLE);
        } else {
            hiddenProviderIcon.setVisibility(View.GONE);
        }

        MyChartTextView name = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_name);
        name.setText(provider.getName());

        MyChartTextView role = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_role);
        String roleText = provider.getSubtitle(role.getContext());
        // The layout is freshly inflated for each card, so a blank field only needs hiding; there
        // is no earlier state to reset.
        if (!StringUtils.isBlank(roleText)) {
            role.setText(roleText);
        }
        else {
            role.setVisibility(View.GONE);
        }

        MyChartTextView specialty = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_specialty);
        String specialtyText = provider.getSpecialty();
        if (!StringUtils.isBlank(specialtyText)) {
            specialty.setText(specialtyText);
        }
        else {
            specialty.setVisibility(View.GONE);
        }

        // Organization rows and the hide explanation exist only for external providers; internal
        // providers skip this whole block.
        if (provider.isExternal()) {

            LinearLayout orgList = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_external_org_list);
            // A null organization array adds no rows, and so does an empty one.
            if(provider.getOrganizations() != null) {
                for (OrganizationInfo org : provider.getOrganizations()) {
                    // Inflated against orgList with attachToRoot false so it picks up the list's
                    // layout params, then added explicitly below.
                    View orgView = LayoutInflater.from(context).inflate(R.layout.wp_external_provider_row, orgList, false);

                    ImageView orgIcon = orgView.findViewById(R.id.wp_external_org_logo);
                    ImageLoader.displayPortrait(context, org, orgIcon);
                    MyChartTextView orgName = orgView.findViewById(R.id.wp_external_org_name);
                    orgName.setText(org.getName());
                    orgName.setFontRamp(FontRamp.Subtle);
                    orgName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    orgList.addView(orgView);
                }
            }

            // The explanation only appears when the card was opened with showStatusDescription set.
            if (showStatusDescription) {
                // Explains why this external provider cannot be hidden or unhidden here
                MyChartTextView cantHide = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_cant_hide_provider);
                // Chooses the explanation. If hiding is supported, the text depends on whether the
                // provider is hidden (unhide wording) or not (hide wording); otherwise it is the
                // organization-does-not-support wording. Each uses the primary organization's name
                // only when more than one organization is listed: two organizations give the named
                // variant, while one organization or a null array gives the generic text.
                String cantHideMessage;
                if (provider.isHidingSupported()) {
                    if (provider.isHidden()) {
                        if (provider.getOrganizations() != null && provider.getOrganizations().length > 1) {
                            cantHideMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_unhide_provider_with_org_name,provider.getPrimaryOrganization().getName());
                        }
                        else {
                            cantHideMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_unhide_provider);
                        }
                    } else {
                        if (provider.getOrganizations() != null && provider.getOrganizations().length > 1) {
                            cantHideMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_hide_provider_with_org_name,provider.getPrimaryOrganization().getName());
                        }
                        else {
                            cantHideMessage = context.getResources().getString(R.string.wp_care_team_popup_cant_hide_provider);
                        }
                    }
                } else if (provider.isHideMessageSuppressed()) {
                    cantHideMessage = "";
                }
                else {
                    if (provider.getOrganizations() != null && provider.getOrganizations().length > 1) {
                        cantHideMessage = context.getResources().getString(R.string.wp_care_team_popup_org_not_support_hide_provider_with_org_name,provider.getPrimaryOrganization().getName());
                    }
                    else {
                        cantHideMessage = context.getResources().getString(R.string.wp_care_team_popup_org_not_support_hide_provider);
                    }
                }
                // Suppression wins even when hiding is supported: the message computed above is
                // then discarded and the view is hidden.
                if (!provider.isHideMessageSuppressed()) {
                    cantHide.setText(cantHideMessage);
                    cantHide.setVisibility(View.VISIBLE);
                }
                else {
                    cantHide.setVisibility(View.GONE);
                }
            }
        }

        CoreButton messageButton = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_messagebutton);
        if (provider.canMessage()) {
            // An external provider also needs the patient's organization to support H2G_ACTIONS;
            // otherwise the button is hidden and gets no click handler.
            if ( provider.isExternal() && !patientContext.getOrganization().supportsFeature(SupportedFeature.H2G_ACTIONS) ) {
                messageButton.setVisibility(View.GONE);
            }
            else {
                messageButton.setOnClickListener(this::onMessageClick);
            }
        }
        else {
            messageButton.setVisibility(View.GONE);
        }

        CoreButton scheduleButton = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_schedulebutton);
        // Shown only when the provider can schedule or request, the organization is non-null and
        // supports CARETEAM_SCHEDULING, and scheduling is enabled for this provider.
        if ((provider.canSchedule() || provider.canRequestAppointment()) && patientContext.getOrganization() != null && patientContext.getOrganization().supportsFeature(SupportedFeature.CARETEAM_SCHEDULING) && provider.isSchedulingEnabled()) {
            // canSchedule takes priority, so a provider who can do both gets the schedule label,
            // not the request label.
            if (provider.canSchedule()) {
                scheduleButton.setText(R.string.wp_care_team_popup_schedule_appointment);
            }
            else if (provider.canRequestAppointment()) {
                scheduleButton.setText(R.string.wp_care_team_popup_request_appointment);
            }
            // Same external-provider rule as the message button; the label set just above is
            // simply hidden with the button.
            if ( provider.isExternal() && !patientContext.getOrganization().supportsFeature(SupportedFeature.H2G_ACTIONS) ) {
                scheduleButton.setVisibility(View.GONE);
            }
            else {
                scheduleButton.setOnClickListener(this::onScheduleClick);
            }
        }
        else {
            scheduleButton.setVisibility(View.GONE);
        }

        CoreButton viewDetailsButton = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_viewdetailsbutton);
        // Requires both the MO_PROVIDER_DETAILS feature and details for this provider; otherwise
        // the button is hidden.
        if (patientContext.getOrganization().supportsFeature(SupportedFeature.MO_PROVIDER_DETAILS) && provider.hasProviderDetails()) {
            viewDetailsButton.setOnClickListener(this::onViewDetailsClick);
        } else {
            viewDetailsButton.setVisibility(View.GONE);
        }

        CoreButton hideButton = rootView.findViewById(R.id.wp_careteam_outpatient_providerdetail_fragment_hidebutton);
        // Hide and unhide are offered only for non-external providers; external ones get the
        // explanation text above instead.
        if (!provider.isExternal() && provider.isHidingSupported()) {
            hideButton.setOnClickListener(this::onHideClick);
            // Label and icon show the action a tap performs: a hidden provider gets unhide with
            // the open eye, a visible one gets hide with the crossed-out eye.
            if (provider.isHidden()) {
                hideButton.setText(R.string.wp_care_team_popup_unhide_provider);
                hideButton.setIcon(context.getResources().getDrawable(R.drawable.wp_eye));
            } else {
                hideButton.setText(R.string.wp_care_team_popup_hide_provider);
                hideButton.setIcon(context.getResources().getDrawable(com.brivitra.patientengagement.core.R.drawable.wp_eye_crossed_out));
            }
        } else {
            hideButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each handler passes the provider given to the constructor, not anything taken from the
     * clicked view.
     */
    private void onMessageClick(View view) {
        listener.onMessageProvider(provider);
    }

    private void onScheduleClick(View view) {
        listener.onScheduleAppointment(provider);
    }

    private void onViewDetailsClick(View view) {
        listener.onViewProviderDetails(provider);
    }

    private void onHideClick(View view) {
        listener.onHideProvider(provider);
    }

    public View getView() {
        return rootView;
    }

    /**
     * Replaces any earlier listener; later taps go to the new one.
     */
    public void setListener(ProviderDetailListener listener) {
        this.listener = listener;
    }
}
