package com.brivitra.bedside.utilities;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumericUtils
{
    /**
     * Uses the default locale, so the result is ',' in locales such as German and '.' in English.
     */
    public static char getDecimalSeparator()
    {
        DecimalFormatSymbols formatSymbols = DecimalFormatSymbols.getInstance();
        return formatSymbols.getDecimalSeparator();
    }

    /**
     *
     * @return An instance of NumberFormat suitable for use in converting between string and number values
     * - which is configured to allow decimal separators but not grouping separators
     */
    public static NumberFormat getNumberFormat() {
        NumberFormat result = NumberFormat.getNumberInstance(Locale.getDefault());
        // With grouping off, a grouping character ends the parse. In an English locale "1,234"
        // parses as 1, not 1234.
        result.setGroupingUsed(false);
        return result;
    }

    /**
     *
     * @param value the String to parse as a double
     * @return The parsed double
     * @throws ParseException if the String provided cannot be interpreted as a double
     */
    public static double parseDouble(String value) throws ParseException
    {
        // Only an unparseable start throws. Trailing text is ignored, so "12abc" gives 12.
        return getNumberFormat().parse(value).doubleValue();
    }

    /**
     * @param input A number
     * @param increment Number to increment to
     * @return nearest next multiple of 'increment' or 'input' itself if it's already a multiple of increment
     */
    public static double roundUpToStep(double input, double increment) {
        // Example: input 7 with increment 5 gives inverse 0.2, ceil(1.4) = 2, and 2 / 0.2 = 10.
        // Input 10 stays 10.
        double inverse = 1.0d / increment;
        return Math.ceil(input * inverse) / inverse;
    }

    /**
     * @param input A string
     * @param maxLength maximum allowable digits
     * @return 'true' if the input string has maxLength or less digits (ignoring all non-digits)
     */
    public static boolean hasAtMostDigits (String input, int maxLength) {
        //Pattern.compile() is expensive so consider caching
        Pattern regex = Pattern.compile("\\d");
        // Digits are counted anywhere in the string, so "12-34" counts 4 and "" counts 0.
        Matcher matcher = regex.matcher (input);
        int count = 0;
        while (matcher.find()){
            count++;
        }
        return count <= maxLength;
    }
}
