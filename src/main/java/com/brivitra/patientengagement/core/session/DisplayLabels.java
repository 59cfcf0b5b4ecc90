/*
 * Declares four String accessors: title, subtitle, description and hint text.
 */
package com.brivitra.patientengagement.core.session;

public interface DisplayLabels
{
    String getTitle();

    String getSubtitle();

    String getDescription();

    String getHint();
}
