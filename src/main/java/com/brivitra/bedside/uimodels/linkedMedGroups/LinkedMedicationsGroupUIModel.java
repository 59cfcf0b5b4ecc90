/*
 * A group of medications joined by an order link. It builds the group's header text with the link
 * word in bold.
 */
package com.brivitra.bedside.uimodels.linkedMedGroups;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.OrderLinkTypeEnum;
import com.brivitra.bedside.uimodels.home.MedicationUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class LinkedMedicationsGroupUIModel {

    public OrderLinkTypeEnum OrderLinkType ;
    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    public ArrayList<MedicationUIModel> LinkedMedications = new ArrayList<>();

    @KeepForBindingOrReflection
    public SpannableString getLinkedGroupHeader(){
        SpannableString linkTypeHeader;
        String resolvedText;
        if (this.OrderLinkType== OrderLinkTypeEnum.AND){
            resolvedText =  StringUtils.formatResourceForUser(R.string.linked_med_group_enumerator_and);
            linkTypeHeader  =  StringUtils.formatWithBoldKeywords(R.string.linked_med_group_header_and,resolvedText);
            // The formatted header must contain the resolved word; otherwise indexOf returns -1
            // and setSpan rejects the negative start.
            int start =linkTypeHeader.toString().indexOf(resolvedText);
            linkTypeHeader.setSpan(new StyleSpan(Typeface.BOLD), start, start+ resolvedText.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }else{
            resolvedText =  StringUtils.formatResourceForUser(R.string.linked_med_group_enumerator_or);
            linkTypeHeader  =  StringUtils.formatWithBoldKeywords(R.string.linked_med_group_header_or,resolvedText);
            int start =linkTypeHeader.toString().indexOf(resolvedText);
            linkTypeHeader.setSpan(new StyleSpan(Typeface.BOLD), start, start+ resolvedText.length(),  Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return linkTypeHeader;
    }
}
