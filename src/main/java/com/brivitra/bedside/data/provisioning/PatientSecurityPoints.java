/*
 * Pairs one patient identifier with the names of the security points granted for that patient.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;

import java.util.ArrayList;

@KeepForBindingOrReflection
public class PatientSecurityPoints
{
    //region Members
    public String       PatientId;
    public ArrayList<String> SecurityPoints;
    //endregion
}
