/*
 * Builds an Intent for a patient and an organization entry, using the OrganizationItem type
 * declared in IMyChartViewAPI.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.PatientContext;

public interface IIntentProviderAPI extends IComponentAPI {
    Intent createIntentFor(PatientContext patientContext, Context context, IMyChartViewAPI.OrganizationItem organizationItem);
}
