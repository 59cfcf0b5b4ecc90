/*
 * Chooses a result string for a BindableProperty from rules written as "operator~value~result",
 * comparing by the property's value type: ints and enums as parsed integers, strings by exact
 * equality, booleans by Boolean.parseBoolean, and dates through parseDate. Rules are tried in
 * order and the first match wins, except for dates, where only the first rule is checked. Any
 * exception thrown along the way is caught, and the result is then null. parseDate maps blank or
 * "null" to null and "min" to the epoch.
 */
package com.brivitra.bedside.binding;

import com.brivitra.bedside.binding.objects.BindableProperty;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.Date;

/**
 * Class responsible for evaluating rules against properties
 */
public class RuleEvaluator {

    /**
     * Evaluates the set of rules against the property and returns the value that captures the rule
     * @param property The property to test
     * @param rules The rules ("operator~value~result") to test against
     * @return The result of the first matching rule (only the first rule is checked for dates), or null
     */
    @SuppressWarnings("unchecked")
    public static String evaluate(BindableProperty property, String[] rules) {
        // Failures such as a missing rule part, non-numeric text or a null value are all caught at
        // the bottom, so they give null instead of reaching the caller.
        try {
            Class cls = property.getValueType();
            String retVal = null;
            if (cls == int.class) {
                String operator;
                int value;
                // The value goes through toString and parseInt rather than a cast, so a null value
                // throws here and the whole call returns null.
                int root = Integer.parseInt(property.getValue().toString());
                for (String rule : rules) {
                    // values[0] is the operator, values[1] the comparand and values[2] the result.
                    // A rule without a comparand throws, and so does a matching rule without a
                    // result.
                    String[] values = rule.split("~");
                    operator = values[0];
                    value = Integer.parseInt(values[1]);
                    // An unrecognised operator matches nothing and the loop moves on. For example,
                    // value 5 with rules ">~3~big" and "<~10~small" gives "big", because the first
                    // match ends the loop.
                    if (StringUtils.equalsNullSafe(operator, "=") && root == value) {
                        retVal = values[2];
                        break;
                    } else if (StringUtils.equalsNullSafe(operator, "!=") && root != value) {
                        retVal = values[2];
                        break;
                    } else if (StringUtils.equalsNullSafe(operator, ">") && root > value) {
                        retVal = values[2];
                        break;
                    } else if (StringUtils.equalsNullSafe(operator, "<") && root < value) {
                        retVal = values[2];
                        break;
                    }
                }
            } else if (cls == String.class) {
                String root;
                try {
                    // A null value falls back to the empty string, so a rule such as "=~~none"
                    // (split into "=", "" and "none") matches it.
                    root = property.getValue().toString();
                } catch (Exception e) {
                    root = "";
                }
                String operator;
                String value;
                for (String rule : rules) {
                    String[] values = rule.split("~");
                    operator = values[0];
                    value = values[1];
                    // Comparison is exact and case-sensitive; only "=" and "!=" are handled for
                    // strings.
                    if (StringUtils.equalsNullSafe(operator, "=") && root.equals(value)) {
                        retVal = values[2];
                        break;
                    } else if (StringUtils.equalsNullSafe(operator, "!=") && !root.equals(value)) {
                        retVal = values[2];
                        break;
                    }
                }
            } else if (cls.isEnum()) {
                String operator;
                int value;
                // The enum's toString must be numeric text, or parseInt throws and the result is
                // null. Only "=" and "!=" are handled.
                int root = Integer.parseInt(property.getValue().toString());
                for (String rule : rules) {
                    String[] values = rule.split("~");
                    operator = values[0];
                    value = Integer.parseInt(values[1]);
                    if (StringUtils.equalsNullSafe(operator, "=") && root == value) {
                        retVal = values[2];
                        break;
                    } else if (StringUtils.equalsNullSafe(operator, "!=") && root != value) {
                        retVal = values[2];
                        break;
                    }
                }
            } else if (cls == Date.class) {
                // Only rules[0] is used. A null root, from blank, "null" or unparseable text,
                // makes equals throw, so the result is null.
                Date root = parseDate(property.getValue().toString());
                String operator;
                Date value;
                if (rules.length > 0) {
                    String rule = rules[0];
                    String[] values = rule.split("~");
                    operator = values[0];
                    value = parseDate(values[1]);
                    if (StringUtils.equalsNullSafe(operator, "=") && root.equals(value)) {
                        retVal = values[2];
                    } else if (StringUtils.equalsNullSafe(operator, "!=") && !root.equals(value)) {
                        retVal = values[2];
                    } else if (StringUtils.equalsNullSafe(operator, ">") && root.after(value)) {
                        retVal = values[2];
                    } else if (StringUtils.equalsNullSafe(operator, "<") && root.before(value)) {
                        retVal = values[2];
                    } else {
                        System.err.println("Unknown operator (" + operator + ")");
                    }
                }
            } else if (cls == boolean.class) {
                String operator;
                boolean value;
                // parseBoolean gives true only for "true", in any case; any other text, including
                // null, gives false.
                boolean root = Boolean.parseBoolean(property.getValue().toString());
                for (String rule : rules) {
                    String[] values = rule.split("~");
                    operator = values[0];
                    value = Boolean.parseBoolean(values[1]);
                    if (StringUtils.equalsNullSafe(operator, "=")) {
                        if (root == value) {
                            retVal = values[2];
                            break;
                        }
                    } else if (StringUtils.equalsNullSafe(operator, "!=")) {
                        if (root != value) {
                            retVal = values[2];
                            break;
                        }
                    } else {
                        // Unlike the other types, an unknown operator ends the loop with null,
                        // even if later rules would match.
                        System.err.println("Unknown operator (" + operator + ") for booleans");
                        retVal = null;
                        break;
                    }
                }
            } else {
                // Types with no branch, such as long or double, always give null.
                System.err.println("Unknown class: " + cls.getName());
                retVal = null;
            }
            return retVal;
        } catch (Exception e) {
            System.err.println("Error evaluating rule: " + e.getMessage());
            return null;
        }
    }

    /**
     * Utility method that will parse the date string and return that value as a date
     * @param dateString The date string
     * @return The resulting date
     */
    public static Date parseDate(String dateString) {
        // The literal text "null" is treated like a blank string, so a null value's toString
        // yields a null date.
        if (StringUtils.isBlank(dateString) || dateString.equals("null")) {
            return null;
        } else if (dateString.equals("min")) {
            // "min" is the epoch start, so it is before any later date in comparisons.
            return new Date(0);
        } else {
            try {
                // Date.parse is a deprecated parser with its own accepted formats; any text it
                // rejects gives null.
                return new Date(Date.parse(dateString));
            } catch (Exception e) {
                return null;
            }
        }
    }
}
