/*
 * Plain record of one learner-status entry: the status, when it was entered, and whether it is for
 * the current user.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.LearnerStatusEnum;

import java.util.Date;

@KeepForBindingOrReflection
public class PatientEducationStatusUIModel
{
    public Boolean IsStatusForCurrentUser;
    public LearnerStatusEnum Status;
    public Date EnteredAt;
}
