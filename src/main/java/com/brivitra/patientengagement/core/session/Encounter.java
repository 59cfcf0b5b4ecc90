/*
 * ContextProvider keeps encounters in per-patient lists, and EncounterContext.getEncounter reaches
 * them through ContextProvider.findEncounter.
 */
package com.brivitra.patientengagement.core.session;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * ContextProvider matches encounters by getId.
 */
public interface Encounter
{
    String getId();
    String getUrl(UrlType urlType);
    String getFallbackId();
}
