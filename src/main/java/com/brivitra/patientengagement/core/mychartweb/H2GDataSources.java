package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sources shown on the H2G organization info card.
 */
final class H2GDataSources {

    private H2GDataSources() {}

    /**
     * The organization is the card's only data source; none when it is null.
     */
    static List<PEOrganizationInfo> fromOrganization(PEOrganizationInfo organization) {
        List<PEOrganizationInfo> sources = new ArrayList<>();
        if (organization != null) {
            sources.add(organization);
        }
        return sources;
    }
}
