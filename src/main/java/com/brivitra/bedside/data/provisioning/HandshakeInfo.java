/*
 * Fields are public and never initialized, so the lists, Patient and VersionInfo stay null unless
 * filled in, and MinimumVersionRequirement defaults to 0.
 */
package com.brivitra.bedside.data.provisioning;

import java.util.ArrayList;

/**
 * Holds the data returned by the handshake.
 */
public class HandshakeInfo {
    public String EncryptionKey;
    public String Ticket;
    public ArrayList<String> AllowedLocales;
    public String PrimaryServerLocale;
    public PatientInfo Patient;
    public ArrayList<AdmissionInfo> Admissions;
    public double MinimumVersionRequirement;
    public VersionInfo VersionInfo;
    public String MyChartSiteName;

}
