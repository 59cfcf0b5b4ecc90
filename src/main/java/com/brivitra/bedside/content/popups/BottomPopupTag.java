package com.brivitra.bedside.content.popups;

/**
 * Empty final marker class. It carries no members or behavior.
 */
public final class BottomPopupTag {}
