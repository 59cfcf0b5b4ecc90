package com.brivitra.bedside.enums;

import com.brivitra.bedside.R;

/**
 * The seasons of the (northern) year, each with the background an admission of that season shows.
 */
public enum SeasonOfYearEnum {
    WINTER(R.color.blue_300),
    SPRING(R.color.green_300),
    SUMMER(R.color.amber_300),
    FALL(R.color.orange_500);

    private final int admissionBackgroundResource;

    SeasonOfYearEnum(int admissionBackgroundResource) {
        this.admissionBackgroundResource = admissionBackgroundResource;
    }

    /**
     * @param month The month of the year, 1 (January) to 12 (December).
     */
    public static SeasonOfYearEnum getByMonthOfYear(int month) {
        if (month >= 3 && month <= 5) {
            return SPRING;
        } else if (month >= 6 && month <= 8) {
            return SUMMER;
        } else if (month >= 9 && month <= 11) {
            return FALL;
        }
        return WINTER;
    }

    public int getAdmissionBackgroundResource() {
        return admissionBackgroundResource;
    }
}
