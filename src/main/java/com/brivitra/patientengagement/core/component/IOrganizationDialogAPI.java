/*
 * Contract for building a DialogFragment from a list of organizations together with text stating
 * the reason one must be picked.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.List;

/**
 * Creates the dialog for an organization list.
 */
public interface IOrganizationDialogAPI extends IComponentAPI {
    DialogFragment createOrganizationDialog(List<PEOrganizationInfo> organizationList, String organizationPickerReasonText);
}
