/*
 * Holds a set of linked medication instances and gives the UI the group's name colour and header.
 * The colour is the Medication entry of ScheduleEventUIModel's event resources. The header takes
 * the AND or OR enumerator word from resources, formats it into the matching header string, and
 * bolds the first place that word appears.
 */
package com.brivitra.bedside.uimodels.schedule;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.OrderLinkTypeEnum;
import com.brivitra.bedside.enums.ScheduleEventTypeEnum;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class LinkedMedInstanceGroupUIModel {

    public OrderLinkTypeEnum OrderLinkType;
    public ArrayList<MedInstanceUIModel> MedicationInstances;

    public LinkedMedInstanceGroupUIModel() {
        this.MedicationInstances = new ArrayList<>();
    }

    @KeepForBindingOrReflection
    public int getDisplayNameColor() {
        return ((ScheduleEventUIModel.ScheduleEventUIResources) ScheduleEventUIModel.getEventResources()
                .get(ScheduleEventTypeEnum.Medication)).eventColor;
    }

    @KeepForBindingOrReflection
    public SpannableString getLinkedGroupHeader() {
        SpannableString header;
        // Any link type other than AND, null included, gets the OR header.
        if (this.OrderLinkType == OrderLinkTypeEnum.AND) {
            String enumerator = StringUtils.formatResourceForUser(R.string.linked_med_group_enumerator_and);
            header = StringUtils.formatWithBoldKeywords(R.string.linked_med_group_header_and, enumerator);
            // The bold span runs from the enumerator's first occurrence over its length, e.g. a
            // 3-letter word found at index 10 covers 10 to 13.
            int start = header.toString().indexOf(enumerator);
            header.setSpan(new StyleSpan(Typeface.BOLD), start, start + enumerator.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            String enumerator = StringUtils.formatResourceForUser(R.string.linked_med_group_enumerator_or);
            header = StringUtils.formatWithBoldKeywords(R.string.linked_med_group_header_or, enumerator);
            int start = header.toString().indexOf(enumerator);
            header.setSpan(new StyleSpan(Typeface.BOLD), start, start + enumerator.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return header;
    }
}
