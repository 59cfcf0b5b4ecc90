/*
 * Read-only view of a linked organization: id, name, logo as a URL or bytes, link status and type,
 * external flag, refresh date and detail text.
 */
package com.brivitra.patientengagement.core.model;

import java.util.Date;

public interface IOrganizationInfo {

    String getOrganizationId();
    String getOrganizationName();
    String getLogoUrl();
    byte[] getLogoData();
    int getLinkStatus();
    boolean isExternal();
    int getOrganizationLinkType();
    Date getRefreshDate();
    String getDetail();

}
