/*
 * An empty final class with no fields, methods or behavior.
 */
package com.brivitra.bedside.content.launchpad;

public final class LaunchpadPlaceholder {}
