/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivitra.bedside.content.screens;

public final class CameraHtmlContent {}
