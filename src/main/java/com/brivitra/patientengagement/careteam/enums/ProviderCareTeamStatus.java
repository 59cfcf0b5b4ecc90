package com.brivitra.patientengagement.careteam.enums;

/**
 * How a provider stands on the patient's care team list.
 */
public enum ProviderCareTeamStatus {
    NoStatus,
    Hidden
}
