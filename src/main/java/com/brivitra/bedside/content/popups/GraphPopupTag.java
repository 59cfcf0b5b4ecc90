package com.brivitra.bedside.content.popups;

/**
 * Empty final marker class with no members and no subclasses.
 */
public final class GraphPopupTag {}
