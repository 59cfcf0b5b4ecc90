/*
 * Groups an admission, its patient and a ticket string, with no behavior.
 */
package com.brivitra.bedside.data.provisioning;

public class RelatedAdmissionInfo
{
    //region Members
    public AdmissionInfo Admission;
    public PatientInfo  Patient;
    public String       Ticket;
    //endregion
}
