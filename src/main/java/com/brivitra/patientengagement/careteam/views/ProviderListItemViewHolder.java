/*
 * Binds one row of the care-team list, styling two kinds of member differently. Encounter-specific
 * providers get a theme color, a current or inactive state, a dimmed avatar when inactive, and a
 * featured pin. Outpatient providers get a black name, a specialty line, an external-organization
 * badge and a hidden-provider icon. In either case the row ends by setting the name and building a
 * content description for screen readers from the shown texts and the accessibility strings each
 * branch filled in. Because holders are recycled, bind resets the badges at its start and sets
 * both sides of most visual states.
 */
package com.brivitra.patientengagement.careteam.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificListableProvider;
import com.brivitra.patientengagement.careteam.models.OrganizationInfo;
import com.brivitra.patientengagement.careteam.models.OutpatientProvider;
import com.brivitra.patientengagement.careteam.models.CareTeamMember;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.MyChartTextView;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderListItemViewHolder extends CareTeamViewHolder {

    /**
     * Set by the constructor and used only for current encounter providers: when false their empty
     * status line is collapsed, and when true it stays visible but blank.
     */
    private final boolean showInactive;
    private final ProviderImageView avatarImage;
    private final ImageView iconImage;
    private final MyChartTextView nameText;
    private final MyChartTextView roleLine1Text;
    private final MyChartTextView roleLine2Text;
    private final MyChartTextView inactiveStatusText;
    private final MyChartTextView learnMoreButton;
    private final ImageView hiddenIcon;

    public ProviderListItemViewHolder(@NonNull View itemView, boolean showInactive) {
        super(itemView);
        this.showInactive = showInactive;

        avatarImage = itemView.findViewById(R.id.wp_careteam_providerlist_item_image);
        iconImage = itemView.findViewById(R.id.wp_careteam_providerlist_item_icon);
        nameText = itemView.findViewById(R.id.wp_careteam_providerlist_item_name);
        roleLine1Text = itemView.findViewById(R.id.wp_careteam_providerlist_item_role_line1);
        roleLine2Text = itemView.findViewById(R.id.wp_careteam_providerlist_item_role_line2);
        inactiveStatusText = itemView.findViewById(R.id.wp_careteam_providerlist_item_inactive_status);
        learnMoreButton = itemView.findViewById(R.id.wp_careteam_providerlist_learn_more_button);
        hiddenIcon = itemView.findViewById(R.id.wp_careteam_providerlist_item_hidden_provider_icon);
    }

    /**
     * Appends a non-empty part followed by " \n"; null or empty parts and a null builder are
     * skipped, so a missing piece leaves no blank entry.
     */
    private void appendDescriptionPart(@Nullable StringBuilder sb, @Nullable String part) {
        if (sb == null) {
            return;
        }
        if (part == null || part.isEmpty()) {
            return;
        }

        sb.append(part);
        sb.append(" \n");
    }

    @Override
    public void bind(@Nullable Object item, @NonNull PatientContext patientContext) {
        // Reset before the type check, so a recycled row never shows a previous member's featured,
        // external or hidden badge, even when the item is not a member.
        iconImage.setVisibility(View.INVISIBLE);
        hiddenIcon.setVisibility(View.INVISIBLE);
        CareTeamMember member = null;
        if (item instanceof CareTeamMember) {
            member = (CareTeamMember) item;
        }

        // A null or non-member item returns after only the two resets above; every other view
        // keeps its previous content.
        if (member == null) {
            return;
        }

        String role = member.getSubtitle(roleLine1Text.getContext());
        // Cleared explicitly when blank so a recycled row drops the last member's role; the
        // outpatient branch later reads this text back.
        if (!StringUtils.isBlank(role)) {
            roleLine1Text.setText(role);
        } else {
            roleLine1Text.setText("");
        }

        // Each stays empty unless a branch fills it, and empty parts are skipped when the
        // description is built.
        String accessibilityFeatureString = "";
        String accessibilityExternalString = "";
        String accessibilityInactiveString = "";
        String accessibilityShowBioString = "";
        String accessibilityHiddenString = "";

        if (member instanceof EncounterSpecificListableProvider) {
            EncounterSpecificListableProvider encounterProvider = (EncounterSpecificListableProvider) member;
            int themeColor = encounterProvider.getBackgroundColor(avatarImage.getContext());
            // A provider counts as current when flagged current or when it has any last-in-room
            // value.
            boolean isCurrent = encounterProvider.isCurrent() || encounterProvider.getLastInRoom() != null;

            nameText.setTextColor(themeColor);

            // Made visible first, then collapsed in only one case: a current provider while
            // showInactive is false. A current provider with showInactive true keeps a visible
            // empty line.
            inactiveStatusText.setVisibility(View.VISIBLE);
            if (isCurrent) {
                roleLine1Text.setFontRamp(FontRamp.Body);
                inactiveStatusText.setText("");
                if (!showInactive) {
                    inactiveStatusText.setVisibility(View.GONE);
                }
            } else {
                roleLine1Text.setFontRamp(FontRamp.Subtle);
                inactiveStatusText.setText(R.string.wp_care_team_member_inactive);
                accessibilityInactiveString = inactiveStatusText.getResources().getString(R.string.wp_care_team_member_inactive_accessibility);
            }
            roleLine2Text.setText("");
            roleLine2Text.setVisibility(View.GONE);

            avatarImage.loadPortraitWithColor(encounterProvider, encounterProvider.getName(), patientContext, themeColor, 3);
            // Inactive members are drawn at 70% opacity; current ones are reset to full, so a
            // recycled row is not left dimmed.
            avatarImage.setAlpha(isCurrent ? 1.0f : 0.7f);

            if (encounterProvider.isFeatured()) {
                Bitmap featuredBitmap = BitmapFactory.decodeResource(iconImage.getResources(), R.drawable.wp_careteam_featured_provider_pin);
                CircularBitmapDrawable circularDrawable = new CircularBitmapDrawable(iconImage.getContext(),
                        featuredBitmap,
                        (char) 32,
                        themeColor,
                        iconImage.getResources().getColor(R.color.wp_White),
                        2f);
                iconImage.setImageDrawable(circularDrawable);
                accessibilityFeatureString = iconImage.getResources().getString(R.string.wp_care_team_member_featured_accessibility);
                iconImage.setVisibility(View.VISIBLE);
            }

            // The learn-more view may be absent from the inflated layout, so its label and
            // accessibility hint are set only when it exists.
            if (learnMoreButton != null) {
                learnMoreButton.setText(R.string.wp_care_team_item_about_me_label);
                accessibilityShowBioString = learnMoreButton.getResources().getString(R.string.wp_care_team_member_show_bio_accessibility);
            }

        } else if (member instanceof OutpatientProvider) {
            OutpatientProvider provider = (OutpatientProvider) member;

            // A fixed black replaces any theme color that an earlier encounter-provider bind left
            // on the recycled name view.
            nameText.setTextColor(nameText.getContext().getResources().getColor(R.color.wp_Black));

            roleLine1Text.setFontRamp(FontRamp.Body);
            roleLine2Text.setFontRamp(FontRamp.Body);
            roleLine2Text.setVisibility(View.VISIBLE);

            String specialty = provider.getSpecialty();
            if (!StringUtils.isBlank(roleLine1Text.getText())) {
                roleLine2Text.setText(specialty);
            } else {
                roleLine1Text.setText(specialty);
                roleLine2Text.setText("");
            }

            inactiveStatusText.setVisibility(View.GONE);

            avatarImage.loadDefaultPortrait(provider, provider.getName(), patientContext);
            avatarImage.setAlpha(1.0f);

            if (provider.isExternal()) {
                OrganizationInfo[] orgs = provider.getOrganizations();

                if (orgs != null && ImageLoader.shouldUseOrgLogo(ContextProvider.getInstance().getOrganizationContext())) {
                    // With exactly one organization the primary organization's logo is shown; with
                    // several, a new empty OrganizationInfo is passed instead of picking one of
                    // them.
                    OrganizationInfo org = orgs.length == 1 ? provider.getPrimaryOrganization() : new OrganizationInfo();
                    ImageLoader.displayPortrait(avatarImage.getContext(), org, iconImage);
                } else {
                    // A null organization array, or an organization context that should not use
                    // logos, gets the generic external-data badge.
                    iconImage.setImageDrawable(iconImage.getResources().getDrawable(com.brivitra.patientengagement.core.R.drawable.wp_external_data_badge));
                }
                // The spoken text names the organization only when there is exactly one; a null
                // array or several organizations give the generic wording.
                if (orgs != null && orgs.length == 1) {
                    accessibilityExternalString = iconImage.getResources().getString(R.string.wp_care_team_member_external_name_accessibility, provider.getPrimaryOrganization().getName());
                } else{
                    accessibilityExternalString = iconImage.getResources().getString(R.string.wp_care_team_member_external_accessibility);
                }
                iconImage.setVisibility(View.VISIBLE);
            }

            if(provider.isHidden()) {
                hiddenIcon.setImageDrawable(hiddenIcon.getResources().getDrawable(R.drawable.wp_eye_crossed_out));
                hiddenIcon.setVisibility(View.VISIBLE);
                // Reuses the content description from the layout, so the hidden icon is expected
                // to have one, since toString is called on it directly.
                accessibilityHiddenString = hiddenIcon.getContentDescription().toString();
            }

            if (learnMoreButton != null) {
                learnMoreButton.setText(R.string.wp_care_team_item_see_more_label);
                accessibilityShowBioString = learnMoreButton.getResources().getString(R.string.wp_care_team_member_show_bio_accessibility);
            }
        }

        nameText.setText(member.getName());

        // Build the spoken description of the whole row
        StringBuilder sb = new StringBuilder();
        // Parts are spoken in this order: hidden state, name, the two role lines, featured,
        // inactive, external, bio hint. For example, a visible internal outpatient with a role and
        // a specialty yields name, role and specialty, each followed by " \n", then the see-more
        // hint.
        appendDescriptionPart(sb,accessibilityHiddenString);
        appendDescriptionPart(sb,member.getName());
        appendDescriptionPart(sb,roleLine1Text.getText().toString());
        appendDescriptionPart(sb,roleLine2Text.getText().toString());
        appendDescriptionPart(sb,accessibilityFeatureString);
        appendDescriptionPart(sb,accessibilityInactiveString);
        appendDescriptionPart(sb,accessibilityExternalString);
        appendDescriptionPart(sb,accessibilityShowBioString);
        // Set on itemView so the whole row is announced as one element rather than view by view.
        itemView.setContentDescription(sb);
    }
}
