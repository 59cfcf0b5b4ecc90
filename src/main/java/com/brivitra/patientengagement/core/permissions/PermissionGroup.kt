/*
 * Groups the disclosures for each feature and flattens their permissions into one array.
 */
package com.brivitra.patientengagement.core.permissions

/**
 * The Android permissions that one feature asks for together.
 */
enum class PermissionGroup(private vararg val disclosures: PermissionProminentDisclosure) {
    CAMERA(PermissionProminentDisclosure.CAMERA),
    STORAGE(PermissionProminentDisclosure.STORAGE),
    LOCATION(PermissionProminentDisclosure.LOCATION),
    NOTIFICATION(PermissionProminentDisclosure.NOTIFICATION),
    VIDEO_VISIT(PermissionProminentDisclosure.CAMERA, PermissionProminentDisclosure.MICROPHONE);

    /**
     * Built anew on each read; VIDEO_VISIT lists camera permissions before microphone ones.
     */
    val permissions: Array<String>
        get() = disclosures.flatMap { it.permissions.asList() }.toTypedArray()
}
