package com.brivitra.bedside.content.popups;

/**
 * Empty final marker class used only as a distinct type.
 */
public final class CommentPopupTag{
}
