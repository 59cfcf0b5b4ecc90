package com.brivitra.bedside.content.popups;

/**
 * Empty final marker class with no fields, methods or subclasses.
 */
public final class DialogPopupTag {}
