/*
 * Tracks a consent's signature progress and turns it into display text, an icon and a colour for
 * binding. isComplete decides completion: when a counted signature total exists it compares totals
 * with completed counts, and otherwise it falls back to the e-signed flag. The message, icon and
 * colour methods all branch on that result first.
 */
package com.brivitra.bedside.uimodels.consents;

import android.text.SpannableString;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class stores data specific to ONE consent.
 */

public class ConsentUIModel {
    public Integer CompletedRequiredSignatureFields;
    public Integer TotalRequiredSignatureFields;
    public Integer CompletedRequiredDateFields;
    public Integer TotalRequiredDateFields;
    public Integer CompletedRequiredSignatures;
    public Integer TotalRequiredSignatures;
    public String ID;
    public String Status;
    public String Type;
    public ArrayList<Object> Signatures;
    public Date SignedDate;
    public boolean IsEsigned;

    /**
     * Requires ID to be non-null; returns a separate String object with the same characters.
     */
    public String getID(){
        return new String(ID);
    }

    /**
     * A null or zero total means no counted signatures are required.
     */
    public boolean hasRequiredSignatures(){
        return (TotalRequiredSignatures != null && TotalRequiredSignatures != 0);
    }

    /**
     * Integer.equals compares values, so 2 of 2 is complete, while a null completed count never
     * matches a set total.
     */
    public boolean isComplete(){
        if (hasRequiredSignatures())
            return TotalRequiredSignatures.equals(CompletedRequiredSignatures);
        else
            return IsEsigned;
    }

    /**
     * Both counts must be non-null or unboxing throws, here and in the two methods below; for
     * example, total 3 and completed 1 gives 2.
     */
    public Integer getRemainingSignatures(){
        return (TotalRequiredSignatures - CompletedRequiredSignatures);
    }

    public Integer getRemainingSignatureFields(){
        return (TotalRequiredSignatureFields - CompletedRequiredSignatureFields);
    }

    public Integer getRemainingDateFields(){
        return (TotalRequiredDateFields - CompletedRequiredDateFields);
    }

    @KeepForBindingOrReflection
    public String getDisplayTitle(){
        return Type;
    }

    @Override
    public boolean equals(Object rhs) {
        if (!(rhs instanceof ConsentUIModel)) {
            return super.equals(rhs);
        }

        ConsentUIModel that = (ConsentUIModel)rhs;
        return StringUtils.equalsNullSafe(this.ID, that.ID);
    }

    @KeepForBindingOrReflection
    public SpannableString getDetailsMessage(){
        if (isComplete()) {
            String message = SignedDate != null ? StringUtils.formatResourceForUser(R.string.consent_completed_at_time, DateUtils.formatRelativeTime(SignedDate)) : StringUtils.formatResourceForUser(R.string.consent_pending);
            return StringUtils.toSpannableHtml(message);
        }
        else if (hasRequiredSignatures()) {
            String formattedMessage;
            if (TotalRequiredSignatureFields != null && getRemainingSignatureFields() > 0){
                formattedMessage = "<b>" + StringUtils.formatQuantity(R.plurals.consent_signature_fields_completionProgress, getRemainingSignatureFields(), Integer.toString(getRemainingSignatureFields())) + "</b>";
            } else if (TotalRequiredDateFields != null && getRemainingDateFields() > 0){
                formattedMessage = "<b>" + StringUtils.formatQuantity(R.plurals.consent_date_fields_completionProgress, getRemainingDateFields(), Integer.toString(getRemainingDateFields())) + "</b>";
            } else {
                formattedMessage = "<b>" + StringUtils.formatQuantity(R.plurals.consent_signature_fields_completionProgress, getRemainingSignatures(), Integer.toString(getRemainingSignatures())) + "</b>";
            }
            return StringUtils.toSpannableHtml(formattedMessage);
        }
        return StringUtils.toSpannableHtml(StringUtils.formatResourceForUser(R.string.consent_assigned));
    }

    @KeepForBindingOrReflection
    public int getIcon() {
        return isComplete() ? R.drawable.icon_complete : 0;
    }

    @KeepForBindingOrReflection
    public int getDetailsColorId() {

        if (isComplete()) {
            return R.color.gray_500;
        }
        else if (hasRequiredSignatures()) {
            return R.color.teal_700;
        }
        else {
            return R.color.teal_300;
        }
    }
}
