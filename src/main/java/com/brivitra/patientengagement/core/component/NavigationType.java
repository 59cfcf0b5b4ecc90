package com.brivitra.patientengagement.core.component;

/**
 * How a component host shows a fragment that a component navigates to.
 */
public enum NavigationType {
    NEW_WORKFLOW,
    DRILLDOWN,
    INFORMATION_POPOVER,
    ALERT
}
