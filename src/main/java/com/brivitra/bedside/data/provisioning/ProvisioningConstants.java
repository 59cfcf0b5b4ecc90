/*
 * Declares a final class that has no members and holds no values.
 */
package com.brivitra.bedside.data.provisioning;

public final class ProvisioningConstants
{
}
