package com.brivitra.patientengagement.core.utilities.file

/**
 * ResponseHandler is a marker interface for response handling components.
 *
 * It declares no members.
 */
interface ResponseHandler
