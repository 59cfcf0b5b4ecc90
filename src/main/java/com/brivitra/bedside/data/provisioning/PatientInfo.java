/*
 * Holds one patient's profile as public fields: identity, display names, birth data, photo key,
 * nickname and photo permissions, patient type, current encounter and web user identifiers, proxy
 * relationship and a bedside TV disabled flag. It has no behavior of its own.
 */
package com.brivitra.bedside.data.provisioning;

import com.brivitra.bedside.enums.PatientTypeEnum;

public class PatientInfo
{
    //region Members
    public String       HomeUrl;
    public String       Identifier;
    public String       FullName;
    @Deprecated
    public String       FirstName;          // Deprecated - should never be used
    @Deprecated
    public String       LastName;           // Deprecated - should never be used
    public int          DaysOld;
    public long         BirthDate;
    public String       PhotoKey;
    /**
     * A boxed Boolean, so it can hold null, unlike the primitive CanSetPhoto, which defaults to
     * false.
     */
    public Boolean      CanSetNickname;
    public boolean      CanSetPhoto;
    public String       Nickname;
    public PatientTypeEnum PatientType;
    public String       CurrentUCI;
    public String       CurrentCSN;
    public String       PatientMRN;
    public String       WebUserId;
    public String       WebUserCId;
    public String       ProxyRelationship;
    public String       CommunityIdentifier;
    public String       ShortName;
    public boolean      IsBedsideTVDisabled;
    //endregion
}
