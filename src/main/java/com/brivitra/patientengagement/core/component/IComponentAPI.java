package com.brivitra.patientengagement.core.component;

/**
 * Marker base interface for component APIs.
 */

public interface IComponentAPI {}
