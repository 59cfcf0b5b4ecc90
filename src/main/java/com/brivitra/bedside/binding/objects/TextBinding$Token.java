package com.brivitra.bedside.binding.objects;

/**
 * Token for a text binding
 */
public class TextBinding$Token {

    public String text;
    public String format;

    public TextBinding$Token(String tokenValue) {

        //Split off the format after '/' if present
        int formatIndex = tokenValue.indexOf("/");
        // A '/' at index 0 does not split. "d/short" gives text "d" and format "short"; otherwise
        // format stays null.
        if (formatIndex > 0) {
            text = tokenValue.substring(0, formatIndex);
            format = tokenValue.substring(formatIndex + 1, tokenValue.length());
        } else {
            text = tokenValue;
        }
    }
}
