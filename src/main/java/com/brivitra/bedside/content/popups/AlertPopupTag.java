package com.brivitra.bedside.content.popups;

/**
 * Empty final marker class with no state that cannot be subclassed.
 */
public final class AlertPopupTag {}
