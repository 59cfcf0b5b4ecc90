/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.brivitra.bedside.content.panes;

public final class PaneStubAlpha {}
