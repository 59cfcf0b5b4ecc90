/*
 * Plain data holder with public fields for one learner's type, status, understanding, teacher and
 * teaching time, marked to be kept for binding or reflection.
 */
package com.brivitra.bedside.uimodels.education;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.LearnerStatusEnum;
import com.brivitra.bedside.enums.LearnerTypeEnum;
import com.brivitra.bedside.enums.LearnerUnderstandingEnum;

import java.util.Date;

@KeepForBindingOrReflection
public class PatientEducationLearnerUIModel
{
    public LearnerTypeEnum LearnerType;
    public LearnerStatusEnum LearnerStatus;
    public LearnerUnderstandingEnum LearnerUnderstanding;
    public String TaughtBy;
    public Date TaughtAt;
}
