/*
 * Plain data holder for one admission, with public fields read directly by other code.
 * hasDischargeDate relies on DateUtils.isInvalid, so a null or invalid DischargeDate counts as no
 * discharge date.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class AdmissionInfo {
    public String Area;
    public String Department;
    public Date AdmissionDate;
    public Date DischargeDate;
    public String Room;
    /**
     * This is a boxed Boolean, and code that unboxes it throws a NullPointerException while it is
     * unset.
     */
    public Boolean IsCurrentAdmission;
    public String LogoUrl;
    public String PatientUCI;
    public String PrincipalProblem;
    public boolean HasBedsideTV;
    public String PatientCSN;
    public ArrayList<RelatedAdmissionInfo> RelatedAdmissions;
    public ArrayList<BedsideFeatureEnum> AvailableFeatures;

    public boolean hasDischargeDate(){
        return !DateUtils.isInvalid(DischargeDate);
    }
}
