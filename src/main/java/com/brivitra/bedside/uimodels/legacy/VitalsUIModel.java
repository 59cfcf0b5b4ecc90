/*
 * Legacy vitals record with public fields for blood pressure, heart rate, temperature and
 * respiration rate. The value getters put "--" in place of blank values. getVitalReadings turns
 * the four vitals into SingleVitalReadingUIModel entries for the newer home-screen display.
 */
package com.brivitra.bedside.uimodels.legacy;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.FlowsheetTypeEnum;
import com.brivitra.bedside.uimodels.home.SingleVitalReadingUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VitalsUIModel {
    public Date LastUpdated;
    public String BloodPressure;
    public int BloodPressureStatus;
    public String BloodPressureName;
    public String HeartRate;
    public int HeartRateStatus;
    public String HeartRateName;
    public String Temperature;
    public int TemperatureStatus;
    public String TemperatureName;
    public String RespirationRate;
    public int RespirationRateStatus;
    public String RespirationRateName;

    @KeepForBindingOrReflection
    public String getBloodPressure() {
        // Any blank value, as judged by StringUtils.isBlank, is shown as "--"; the other three
        // value getters follow the same rule.
        if (StringUtils.isBlank(BloodPressure))
            return "--";
        else
            return BloodPressure;
    }

    @KeepForBindingOrReflection
    public String getHeartRate() {
        if (StringUtils.isBlank(HeartRate))
            return "--";
        else
            return HeartRate;
    }

    @KeepForBindingOrReflection
    public String getRespirationRate() {
        if (StringUtils.isBlank(RespirationRate)) {
            return "--";
        } else {
            return RespirationRate;
        }
    }

    @KeepForBindingOrReflection
    public String getTemperature() {
        if (StringUtils.isBlank(Temperature)) {
            return  "--";
        } else {
            return Temperature;
        }
    }

    @KeepForBindingOrReflection
    public String getBloodPressureName() {
        return BloodPressureName;
    }

    @KeepForBindingOrReflection
    public String getHeartRateName() {
        return HeartRateName;
    }

    @KeepForBindingOrReflection
    public String getTemperatureName() {
        return TemperatureName;
    }

    @KeepForBindingOrReflection
    public String getRespirationRateName() {
        return RespirationRateName;
    }

    @KeepForBindingOrReflection
    public boolean areVitalsSet() {
        // A LastUpdated of null, or exactly the epoch start given by new Date(0), both count as no
        // vitals recorded. Any other timestamp returns true.
        return !(LastUpdated == null || LastUpdated.equals(new Date(0)));
    }

    /**
     * Builds a new list on each call, always with four entries in a fixed order: blood pressure,
     * pulse, respirations, then temperature. It does this even when areVitalsSet is false, in
     * which case blank values show "--" and names may be null.
     */
    public List<SingleVitalReadingUIModel> getVitalReadings() {
        List<SingleVitalReadingUIModel> readings = new ArrayList<>();
        readings.add(new SingleVitalReadingUIModel(FlowsheetTypeEnum.BLOOD_PRESSURE, getBloodPressure(), getBloodPressureName()));
        readings.add(new SingleVitalReadingUIModel(FlowsheetTypeEnum.PULSE, getHeartRate(), getHeartRateName()));
        readings.add(new SingleVitalReadingUIModel(FlowsheetTypeEnum.RESPIRATIONS, getRespirationRate(), getRespirationRateName()));
        readings.add(new SingleVitalReadingUIModel(FlowsheetTypeEnum.TEMPERATURE, getTemperature(), getTemperatureName()));

        return readings;
    }
}
