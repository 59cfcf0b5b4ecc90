package com.brivitra.bedside.binding.objects;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A text binding: "format|token|token/dateformat".
 */
public class TextBinding {

    /**
     * Tokens from a text binding
     */
    public static class TextBindTokenizedValues {

        public String name;
        public ArrayList<Token> tokens;

        public TextBindTokenizedValues(String bindValues) {

            //Split into tokens
            String[] bindTokens = bindValues.split("\\|");
            // "name|a|b/f" gives name "name" and tokens a and b/f. An input of "|" splits to an empty
            // array, and this line throws.
            name = bindTokens[0];

            //Convert token text into list of tokens
            String[] tokenValues = Arrays.copyOfRange(bindTokens, 1, bindTokens.length);
            tokens = new ArrayList<Token>(tokenValues.length);
            for (String value : tokenValues) {
                tokens.add(new Token(value));
            }
        }
    }

    /**
     * Token for a text binding
     */
    public static class Token {

        public String text;
        public String format;

        public Token(String tokenValue) {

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
}
