/*
 * Describes one dining choice: its options, how many are checked, and the minimum and maximum
 * number allowed. It also builds the instruction text shown with its name.
 */
package com.brivitra.bedside.uimodels.dining;

import com.brivitra.bedside.R;
import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class ChoiceUIModel {
    public String Name;
    public String Id;
    public Integer CheckedCount;
    public Integer MinimumAmount;
    public Integer MaximumAmount;
    public ArrayList<OptionUIModel> Options;

    /**
     * Defaults to zero counts, where 0 limits mean "choose any amount", no options, and the
     * placeholder id "UNSPECIFIED".
     */
    public ChoiceUIModel() {
        Integer zero = 0;
        CheckedCount = zero;
        MaximumAmount = zero;
        MinimumAmount = zero;
        Options = null;
        Id = "UNSPECIFIED";
    }

    public ChoiceUIModel(String name, String id, ArrayList<OptionUIModel> options, Integer minimumAmount, Integer  maximumAmount) {
        this.Name = name;
        this.Id = id;
        this.Options = options;
        this.MinimumAmount = minimumAmount;
        this.MaximumAmount = maximumAmount;

        // CheckedCount stays null when options is null or none are checked, so getCheckedCount can
        // return null.
        if (options != null) {
            for (OptionUIModel option : options) {
                if (option.IsChecked) {
                    // CheckedCount is not set by this constructor before counting starts
                    this.CheckedCount = this.CheckedCount == null ? 1 : this.CheckedCount + 1;
                }
            }
        }
    }

    public Integer getCheckedCount() {
        return CheckedCount;
    }

    public Integer getMaximumAmount() {
        return MaximumAmount;
    }

    public String getId() {
        return Id;
    }

    public void setCheckedCount(Integer count) {
        CheckedCount = count;
    }

    @KeepForBindingOrReflection
    public String getNameAndChoiceAmount() {
        StringBuilder builder = new StringBuilder();

        if (Name != null) {
            builder.append(Name);
            builder.append(" ");
        }

        // Limits are unboxed, so both must be non-null. Zero means no limit on that side: min 0
        // and max 3 asks for up to 3, min 2 and max 0 asks for at least 2, and 1 to 3 gives a
        // range.
        if (MinimumAmount == 0 && MaximumAmount == 0) {
            builder.append(StringUtils.formatResourceForUser(R.string.dining_chooseAnyAmount));
        } else if (MinimumAmount == 0) {
            builder.append(StringUtils.formatResourceForUser(R.string.dining_chooseUpTo, MaximumAmount.toString()));
        } else if (MaximumAmount == 0) {
            builder.append(StringUtils.formatResourceForUser(R.string.dining_chooseAtLeast, MinimumAmount.toString()));
        } else if (MaximumAmount.equals(MinimumAmount)) {
            builder.append(StringUtils.formatResourceForUser(R.string.dining_chooseAmount, MinimumAmount.toString()));
        } else {
            builder.append(StringUtils.formatResourceForUser(R.string.dining_chooseRange, MinimumAmount.toString(), MaximumAmount.toString()));
        }

        return builder.toString();
    }

    @KeepForBindingOrReflection
    public ArrayList<OptionUIModel> getOptionUIModels() {
        return Options;
    }
}
