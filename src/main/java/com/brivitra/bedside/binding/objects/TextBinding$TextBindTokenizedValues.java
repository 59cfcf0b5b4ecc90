package com.brivitra.bedside.binding.objects;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Tokens from a text binding
 */
public class TextBinding$TextBindTokenizedValues {

    public String name;
    public ArrayList<TextBinding$Token> tokens;

    public TextBinding$TextBindTokenizedValues(String bindValues) {

        //Split into tokens
        String[] bindTokens = bindValues.split("\\|");
        // "name|a|b/f" gives name "name" and tokens a and b/f. An input of "|" splits to an empty
        // array, and this line throws.
        name = bindTokens[0];

        //Convert token text into list of tokens
        String[] tokenValues = Arrays.copyOfRange(bindTokens, 1, bindTokens.length);
        tokens = new ArrayList<TextBinding$Token>(tokenValues.length);
        for (String value : tokenValues) {
            tokens.add(new TextBinding$Token(value));
        }
    }
}
