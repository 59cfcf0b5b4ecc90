/*
 * Fills the header at the top of a provider's bio screen from one
 * EncounterSpecificProviderBioDetails record: portrait, name, role, featured pin, membership
 * status, last-in-room time, and a placeholder for when there is no bio body. bind reads the
 * provider's background color once and reuses it to tint the portrait, the pin's circular
 * drawable, the last-in-room icon, the name, the role and the separator, so the whole header
 * shares one color. Optional lines are shown only when their text is not blank and are collapsed
 * with GONE otherwise.
 */
package com.brivitra.patientengagement.careteam.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.careteam.models.EncounterSpecificProviderBioDetails;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.theme.styles.FontRamp;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.MyChartTextView;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderBioHeaderViewHolder extends RecyclerView.ViewHolder {

    private final ProviderImageView headerImage;
    private final MyChartTextView nameText;
    private final MyChartTextView roleText;
    private final View separatorView;
    private final View featuredView;
    private final ImageView featuredImage;
    private final MyChartTextView memberStatusText;
    private final View lastInRoomTimeView;
    private final MyChartTextView lastInRoomTimeText;
    private final ImageView lastInRoomTimeImage;
    private final MyChartTextView noBioText;

    public ProviderBioHeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        // Views are looked up once here and reused on every bind, so the layout must contain each
        // of these ids.
        headerImage = itemView.findViewById(R.id.wp_careteam_providerbio_header_image);
        nameText = itemView.findViewById(R.id.wp_careteam_providerbio_header_name);
        roleText = itemView.findViewById(R.id.wp_careteam_providerbio_header_role);
        separatorView = itemView.findViewById(R.id.wp_careteam_providerbio_header_separator);
        featuredView = itemView.findViewById(R.id.wp_careteam_providerbio_header_featured_view);
        featuredImage = itemView.findViewById(R.id.wp_careteam_providerbio_header_featured_image);
        memberStatusText = itemView.findViewById(R.id.wp_careteam_providerbio_header_member_status);
        lastInRoomTimeView = itemView.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_view);
        lastInRoomTimeText = itemView.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_text);
        lastInRoomTimeImage = itemView.findViewById(R.id.wp_careteam_providerbio_header_last_in_room_time_image);
        noBioText = itemView.findViewById(R.id.wp_careteam_providerbio_no_bio_text_view);
    }

    public void bind(EncounterSpecificProviderBioDetails bioDetails,
                     boolean isFeatured,
                     boolean hasBioContent,
                     PatientContext patientContext) {

        // Computed once so every tinted element below gets exactly the same value.
        int themeColor = bioDetails.getBackgroundColor(headerImage.getContext());
        headerImage.loadPortraitWithColor(bioDetails, bioDetails.getName(), patientContext, themeColor, 3);
        nameText.setText(bioDetails.getName());

        String roleTextStr = bioDetails.getSubtitle(roleText.getContext());
        // Visibility is set in both branches, so a holder re-bound with another provider never
        // keeps the previous provider's visible or hidden state.
        if (!StringUtils.isBlank(roleTextStr)) {
            roleText.setVisibility(View.VISIBLE);
            roleText.setText(roleTextStr);
        } else {
            roleText.setVisibility(View.GONE);
        }

        // Only the container's visibility depends on isFeatured; the pin drawable below is decoded
        // and built on every bind even when the pin is hidden.
        featuredView.setVisibility(isFeatured ? View.VISIBLE : View.GONE);
        Bitmap featuredBitmap = BitmapFactory.decodeResource(featuredImage.getResources(), R.drawable.wp_careteam_featured_provider_pin);
        Drawable drawable = new CircularBitmapDrawable(featuredImage.getContext(), featuredBitmap, (char) 32, themeColor, featuredImage.getResources().getColor(R.color.wp_White), 2);
        featuredImage.setImageDrawable(drawable);

        // When shown, the status line starts in the Body font ramp, and the last-in-room step
        // below may switch it to Subtle, so these two blocks must stay in this order.
        String memberStatus = bioDetails.getMembershipText(memberStatusText.getContext(), patientContext);
        if (!StringUtils.isBlank(memberStatus)) {
            memberStatusText.setVisibility(View.VISIBLE);
            memberStatusText.setText(memberStatus);
            memberStatusText.setFontRamp(FontRamp.Body);
        } else {
            memberStatusText.setVisibility(View.GONE);
        }

        String lastInRoomTimeTxt = bioDetails.getLastInRoomText(lastInRoomTimeText.getContext(), patientContext);
        if (!StringUtils.isBlank(lastInRoomTimeTxt)) {
            lastInRoomTimeView.setVisibility(View.VISIBLE);
            lastInRoomTimeText.setText(lastInRoomTimeTxt);
            lastInRoomTimeImage.setColorFilter(themeColor);
            // This restyles the membership status line, not the last-in-room text. For example,
            // status text plus a last-in-room time ends in Subtle, while status text with no time
            // stays Body.
            memberStatusText.setFontRamp(FontRamp.Subtle);
        } else {
            lastInRoomTimeView.setVisibility(View.GONE);
        }

        // hasBioContent comes from the caller, not from bioDetails, so the placeholder follows
        // whatever the caller counted as bio content.
        if (hasBioContent) {
            noBioText.setVisibility(View.GONE);
        } else {
            noBioText.setVisibility(View.VISIBLE);
        }

        nameText.setTextColor(themeColor);
        separatorView.setBackgroundColor(themeColor);
        roleText.setTextColor(themeColor);
    }
}
