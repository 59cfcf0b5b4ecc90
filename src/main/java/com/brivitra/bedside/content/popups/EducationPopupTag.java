package com.brivitra.bedside.content.popups;

/**
 * Empty final marker class. It holds no data and cannot be extended.
 */
public final class EducationPopupTag{
}
