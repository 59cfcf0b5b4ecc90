package com.brivitra.bedside.content.popups;

/**
 * Empty final marker class whose only role is its type.
 */
public final class FilterPopupTag {}
