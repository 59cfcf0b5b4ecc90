/*
 * Shows a provider portrait as a circular image. While the image loads it shows a colored circle
 * with the first character of the display name. A loaded bitmap is wrapped in the same circular
 * drawable with the same colors and a blank letter. The two convenience loaders only pick the
 * colors and stroke width and then call loadPortraitImage, which hands the key, placeholder and
 * transformer to the inherited load.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.images.OrganizationImageKey;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

public class ProviderImageView extends ImageLoaderImageView {


    public ProviderImageView(Context context) {
        super(context);
    }

    public ProviderImageView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public ProviderImageView(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
    }

    public ProviderImageView(Context context, AttributeSet attrSet, int defStyle, int defStyleRes) {
        super(context, attrSet, defStyle, defStyleRes);
    }

    /**
     * Example: "Ana" gives the letter 'A', taken as is with no case change; a null or empty name
     * gives a space, so the circle carries no visible letter.
     */
    public Drawable createPlaceholderDrawable(String displayName, int fillColor, int strokeColor, int strokeWidthInPixels) {
        char letter = ' ';
        if (!StringUtils.isNullOrEmpty(displayName)) {
            letter = displayName.charAt(0);
        }
        return new CircularBitmapDrawable(getContext(), null, letter, fillColor, strokeColor, strokeWidthInPixels);
    }

    public void loadDefaultPortrait(OrganizationImageKey organizationImageKey, String displayName, PatientContext patientContext) {
        // The same default background color is used for fill and stroke, with a stroke of 1 pixel,
        // so the outline blends into the fill.
        loadPortraitImage(organizationImageKey, displayName, patientContext, getContext().getResources().getColor(R.color.wp_portrait_default_background), getContext().getResources().getColor(R.color.wp_portrait_default_background),1);
    }

    public void loadPortraitWithColor(final OrganizationImageKey organizationImageKey, final String displayName, final PatientContext patientContext, final int color, final int strokeWidthInPixels) {
        // Uses one color for both fill and stroke.
        loadPortraitImage(organizationImageKey, displayName, patientContext, color, color, strokeWidthInPixels);
    }

    public void loadPortraitImage(final OrganizationImageKey organizationImageKey, final String displayName, final PatientContext patientContext, final int fillColor, final int strokeColor, final int strokeWidthInPixels) {
        load(
                organizationImageKey,
                patientContext,
                createPlaceholderDrawable(displayName, fillColor, strokeColor, strokeWidthInPixels),
                null,
                new BitmapTransformer() {
                    @Override
                    public Drawable transform(BitmapDrawable drawable) {
                        // The null bitmap in the placeholder is replaced here by the loaded
                        // bitmap, and the letter is blank, so only the image and its colored ring
                        // show.
                        return new CircularBitmapDrawable(getContext(), drawable.getBitmap(), ' ', fillColor, strokeColor, strokeWidthInPixels);
                    }
                });
    }
}
