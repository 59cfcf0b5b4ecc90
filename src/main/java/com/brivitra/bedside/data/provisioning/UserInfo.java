/*
 * Holds one account's data as public fields: upload limits, identity and naming, flags for terms
 * and lock state, available features, and a list of security points for each patient. Its one
 * method checks that list against the patient currently selected in the application singleton, so
 * its answer depends on shared application state as well as on these fields.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.enums.LockStatusEnum;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;

public class UserInfo
{
    //region Members
    public int                  MaxFileSize;
    public Boolean              HasMyChart;
    public Boolean              HasProxyRelationship;
    public String               HomeIdentifier;
    public String               CommunityIdentifier;
    @Deprecated
    public String               FirstName;          // Deprecated - should never be used
    public String               Identifier;
    @Deprecated
    public String               LastName;           // Deprecated - should never be used
    public String               FullName;
    public String               ShortName;
    public String               HashKey;
    public String               PatientIdentifier;
    public String               LoginID;
    public String               HomeUrl;
    public String               DefaultEmail;
    public Boolean              DisablePINRequirement;
    public ArrayList<PatientSecurityPoints>
                                PatientSecurityPointList;
    public boolean              NeedsToSignProxyTnC;
    public boolean              NeedsToSignTnC;
    // If true, this is a Patient account
    public boolean              IsPatient;
    public String               PhotoKey;
    public boolean              RequiresLockReset;
    public boolean              CanSetNickname;
    public String               Nickname;
    public String               LoggedInFullName;
    public Integer              ImageLimit;
    public Integer              AudioLimit;
    public Integer              VideoLimit;
    public ArrayList<BedsideFeatureEnum>
                                AvailableFeatures;
    public LockStatusEnum       LockStatus;
    public Boolean              CanSetPhoto;
    //endregion

    // region Methods
    /** Returns whether all given security points are granted for the current patient. */
    public boolean hasSecurityPoints(String... points)
    {
        // A null request or a missing list gives false.
        if (points == null || PatientSecurityPointList == null)
        {
            return false;
        }

        // The patient comes from the application singleton, so the same object can answer
        // differently after another patient is selected.
        LinkedPatient p = BedsideApplication.instance.getCurrentPatient();

        if (p != null)
        {
            String cId = p.getId();

            // Only the first entry whose PatientId matches decides the result; later entries for
            // the same patient are never read.
            for (PatientSecurityPoints patientSecurityPoints : PatientSecurityPointList)
            {
                if (StringUtils.equalsNullSafe(patientSecurityPoints.PatientId, cId))
                {
                    // Every requested point must be present. Example: points ("A", "B") against a
                    // list ["A"] fails on "B" and returns false. An empty points array returns
                    // true once a matching entry is found.
                    for (String point : points)
                    {
                        if (!patientSecurityPoints.SecurityPoints.contains(point))
                        {
                            return false;
                        }
                    }

                    return true;
                }
            }
        }

        // Reached when there is no current patient or no entry for its id.
        return false;
    }
    // endregion
}
