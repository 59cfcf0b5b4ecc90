package com.brivitra.bedside.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.enums.BedsideFeatureEnum;
import com.brivitra.bedside.interfaces.types.StringResourceProvider;
import com.brivitra.bedside.uimodels.CategoryUIModel;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General utility function repository relating to the parsing and display of
 * string values.
 */
public class StringUtils {

    public static String LineSeparator = System.getProperty("line.separator");

    public static String formatResource(int resId, LinkedContext linkedContext, CharSequence... args) {
        return StringUtils.formatResourceInContext(resId, linkedContext, null, args);
    }

    public static String formatQuantity(int resId, Integer quantity, CharSequence... args) {
        return StringUtils.formatResourceInContext(resId, BedsideApplication.instance.getLinkedContext(), quantity, args);
    }

    /**
     * Format a string resource in the current linked context, substituting %%NAME with the patient name.
     * @param resId the string resource id
     * @param args vector of arguments used in formatting the resource
     * @return resource formatted with the current context
     */
    public static String formatResourceForUser(int resId, CharSequence... args) {
        LinkedContext linkedContext = BedsideApplication.instance.getLinkedContext();
        return StringUtils.formatResourceInContext(resId, linkedContext, null, args);
    }

    public static String formatResourceCount(Context context, int resId, Integer count, CharSequence... args) {
        // The resource is chosen with no linked context, so the "_n" variant is never picked here.
        // %%NAME still comes from the current context.
        String resource = getResourceForContext(context, resId, null, count);
        return formatWithCurrentContext(resource, args);
    }

    /**
     * Format a context specific string resource
     */
    public static String formatContextResource(Context context, int resId, CharSequence... args) {
        return formatResourceCount(context, resId, null, args);
    }

    public static String formatResourceInContext(int resId, LinkedContext linkedContext, Integer count, CharSequence... args) {
        Context context = BedsideApplication.instance;
        String resource = getResourceForContext(context, resId, linkedContext, count);
        return StringUtils.formatWithPatientName(resource, linkedContext, args);
    }

    /**
     * Replaces %%NAME with the patient's short name, then formats with the given arguments.
     */
    public static String formatWithPatientName(String format, LinkedContext linkedContext, CharSequence... args) {
        boolean hasArgs = args != null && args.length > 0;

        LinkedPatient patient = linkedContext != null ? linkedContext.getPatient() : null;
        if (patient != null) {
            String shortName = patient.getShortName();
            if (hasArgs) {
                // With arguments, String.format runs after this substitution, so a literal % in
                // the name must be doubled. Example: "A%B" becomes "A%%B" and formats back to
                // "A%B". Without arguments no format runs, so the name goes in unescaped.
                shortName = shortName.replace("%", "%%");
            }
            format = format.replace("%%NAME", shortName);
        }

        // If there is no patient, "%%NAME" stays in the text. With arguments String.format turns
        // it into "%NAME"; without arguments it comes back as "%%NAME".
        if (hasArgs) {
            return String.format(format, args);
        } else {
            return format;
        }
    }

    public static String formatWithList(String source, ArrayList<CharSequence> args) {
        return formatWithCurrentContext(source, args.toArray(new CharSequence[args.size()]));
    }

    public static String formatWithCurrentContext(String source, CharSequence... args) {
        BedsideApplication instance = BedsideApplication.instance;
        // The application instance may be null here; then no name is substituted.
        LinkedContext linkedContext = instance != null ? instance.getLinkedContext() : null;
        return formatWithPatientName(source, linkedContext, args);
    }

    /**
     * Retrieves a named resource from the application context. If not found, will
     * return supplied defaultResource formatted in current context.
     * @param context application context
     * @param resourceName name of the string resource in the resource file
     * @param defaultResource defaultResource if not found
     * @return formatted resource
     */
    public static String getResourceOrDefault(Context context, String resourceName, String defaultResource) {
        return getResourceOrDefaultCount(context, resourceName, defaultResource, null);
    }

    public static String getResourceOrDefaultCount(Context context, String resourceName, String defaultResource, Integer count) {
        String resource = null;

        if (!isBlank(resourceName)) {
            resource = lookupResourceByName(context, resourceName, count);
        }

        // Falls back to defaultResource when the name is blank or the lookup gives nothing or
        // blank text. Either result gets %%NAME substitution with no format arguments.
        resource = !isBlank(resource) ? resource : defaultResource;
        return formatWithCurrentContext(resource);
    }

    public static String getAppResourceOrDefault(String resourceName, String defaultResource) {
        return getResourceOrDefault(BedsideApplication.instance, resourceName, defaultResource);
    }

    /**
     * Takes a string containing basic html and returns a span formatted
     * per the html supplied.
     * @param string raw html string
     * @return html formatted content
     */
    public static SpannableString toSpannableHtml(String string) {
        return new SpannableString(Html.fromHtml(string));
    }

    /**
     * Equivalent to formatWithCurrentContext, except this will return a span which allows formatted sub-styling.
     */
    public static CharSequence formatStyledArguments(int resource, int style, Integer quantity, CharSequence... args) {

        Context context = BedsideApplication.instance;
        String resourceString = getResourceForContext(context, resource, BedsideApplication.instance.getLinkedContext(), quantity);
        SpannableStringBuilder result = new SpannableStringBuilder();

        LinkedPatient patient = BedsideApplication.instance.getCurrentPatient();
        if (patient != null) {
            // No String.format runs here, so the name is inserted without escaping '%'.
            resourceString = resourceString.replace("%%NAME", patient.getShortName());
        }

        // Each argument i must appear as a literal "%i$s" placeholder, and placeholders must occur
        // in argument order, because index only moves forward. Example: "See %1$s then %2$s" with
        // X and Y gives "See X then Y", with only X and Y styled.
        int index = 0;
        for (int i = 0; i < args.length; i++) {
            String findString = "%"+ (i + 1) + "$s";
            int location = resourceString.indexOf(findString);

            result.append(resourceString.substring(index, location));

            SpannableString styledString = new SpannableString(args[i]);
            // style is a text appearance resource id. A value of 0 or less leaves the arguments
            // unstyled.
            if (style > 0) {
                styledString.setSpan(new TextAppearanceSpan(BedsideApplication.instance, style), 0, styledString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            result.append(styledString);
            index = location + findString.length();
        }

        // Copies any text after the last placeholder.
        if (index != resourceString.length()) {
            result.append(resourceString.substring(index, resourceString.length()));
        }

        return result;
    }

    public static CharSequence formatStyled(int resource, int style, CharSequence... args) {
        return formatStyledArguments(resource, style, null, args);
    }

    /**
     * Performs format and bolds any matching keywords.
     */
    public static SpannableString formatWithBoldKeywords(int resourceId, CharSequence arg) {
        // Formatting and %%NAME substitution run before bolding, so keywords passed in arg are
        // bolded as well.
        String messageFormat = formatResourceForUser(resourceId, arg);
        return boldAllKeywords(new SpannableString(messageFormat));
    }

    /**
     * Finds occurrences of possible keyword and replaces them with the bold feature title.
     */
    private static SpannableString boldKeyword(SpannableString string, String possibleKeyword) {
        String copyString = string.toString();
        Map<String, String> featureValues = BedsideApplication.instance.getFeatureValues();
        if (featureValues != null) {
            ArrayList<Integer> foundIndexes = new ArrayList<>();
            if (copyString.contains(possibleKeyword)) {
                // The configured feature value wins. The built-in menu title is used only when
                // that value is missing or empty.
                String featureString = lookupFeatureValue(possibleKeyword);
                if (featureString == null || featureString.isEmpty()) {
                    featureString = getMenuTitle(possibleKeyword);
                }
                String copyKeywordString = copyString;
                while (copyKeywordString.contains(possibleKeyword)) {
                    // Each index is taken after earlier occurrences have already been replaced, so
                    // it is a position in the final text. Example with the title "Home": "%HOME
                    // and %HOME" gives 0, then 9 in "Home and %HOME", and both match "Home and
                    // Home".
                    foundIndexes.add(copyKeywordString.indexOf(possibleKeyword));
                    copyKeywordString = copyKeywordString.replaceFirst(possibleKeyword, featureString);
                }

                String newValue = copyString.replace(possibleKeyword, featureString);
                int keywordValLength = featureString.length();
                SpannableStringBuilder newString = new SpannableStringBuilder(string);
                for (int foundIndex : foundIndexes) {
                    newString.replace(foundIndex, foundIndex + possibleKeyword.length(), featureString);
                    newString.setSpan(new StyleSpan(Typeface.BOLD), foundIndex, foundIndex + keywordValLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                return new SpannableString(newString);
            }
        }
        // If no feature values are loaded, or the keyword is absent, the input is returned
        // unchanged.
        return string;

    }

    /**
     * Loops through all possible keywords and calls bold on all.
     */
    private static SpannableString boldAllKeywords(SpannableString string) {
        // Keywords are matched literally and in this order. No entry here is a prefix of another,
        // so one replacement cannot eat part of a later keyword.
        string = boldKeyword(string, "%CARETEAM");
        string = boldKeyword(string, "%EDUCATION");
        string = boldKeyword(string, "%MESSAGES");
        string = boldKeyword(string, "%MYCHARTSETUP");
        string = boldKeyword(string, "%NOTES");
        string = boldKeyword(string, "%QUESTIONNAIRES");
        string = boldKeyword(string, "%REQUESTS");
        string = boldKeyword(string, "%RESULTS");
        string = boldKeyword(string, "%SCHEDULE");
        string = boldKeyword(string, "%VISITS");
        string = boldKeyword(string, "%HOME");
        string = boldKeyword(string, "%DINING");
        string = boldKeyword(string, "%CONSENTS");
        string = boldKeyword(string, "%PROXYACCESS");
        string = boldKeyword(string, "%CHECKLIST");
        string = boldKeyword(string, "%FRIENDSANDFAMILYUPDATES");
        return string;
    }

    /**
     * Maps a keyword to its configured feature title. Unknown keywords give "". The only caller
     * has already checked that the feature map is non-null.
     */
    private static String lookupFeatureValue(String keyword) {
        Map<String, String> featureValues = BedsideApplication.instance.getFeatureValues();
        if (keyword.equals("%CARETEAM")) {
            return featureValues.get(BedsideFeatureEnum.CARETEAM.getTitle());
        } else if (keyword.equals("%EDUCATION")) {
            return featureValues.get(BedsideFeatureEnum.EDUCATION.getTitle());
        } else if (keyword.equals("%MESSAGES")) {
            return featureValues.get(BedsideFeatureEnum.MESSAGES.getTitle());
        } else if (keyword.equals("%MYCHARTSETUP")) {
            return featureValues.get(BedsideFeatureEnum.MYCHARTSETUP.getTitle());
        } else if (keyword.equals("%NOTES")) {
            return featureValues.get(BedsideFeatureEnum.NOTES.getTitle());
        } else if (keyword.equals("%QUESTIONNAIRES")) {
            return featureValues.get(BedsideFeatureEnum.QUESTIONNAIRES.getTitle());
        } else if (keyword.equals("%REQUESTS")) {
            return featureValues.get(BedsideFeatureEnum.REQUESTS.getTitle());
        } else if (keyword.equals("%RESULTS")) {
            return featureValues.get(BedsideFeatureEnum.RESULTS.getTitle());
        } else if (keyword.equals("%SCHEDULE")) {
            return featureValues.get(BedsideFeatureEnum.SCHEDULE.getTitle());
        } else if (keyword.equals("%VISITS")) {
            return featureValues.get(BedsideFeatureEnum.VISITS.getTitle());
        } else if (keyword.equals("%HOME")) {
            return featureValues.get(BedsideFeatureEnum.HOME.getTitle());
        } else if (keyword.equals("%DINING")) {
            return featureValues.get(BedsideFeatureEnum.DINING.getTitle());
        } else if (keyword.equals("%CONSENTS")) {
            return featureValues.get(BedsideFeatureEnum.CONSENTS.getTitle());
        } else if (keyword.equals("%PROXYACCESS")) {
            return featureValues.get(BedsideFeatureEnum.PROXYACCESS.getTitle());
        } else if (keyword.equals("%CHECKLIST")) {
            return featureValues.get(BedsideFeatureEnum.CHECKLIST.getTitle());
        } else if (keyword.equals("%FRIENDSANDFAMILYUPDATES")) {
            return featureValues.get(BedsideFeatureEnum.FRIENDSANDFAMILYUPDATES.getTitle());
        } else {
            return "";
        }
    }

    /**
     * Given target string, upper-case its first character.
     *
     * @param target Target string to capitalize
     * @return capitalized string. May equal original string if already capitalized.
     */
    public static String capitalize(String target) {
        StringBuilder sb = new StringBuilder();
        if (target != null && target.length() > 0) {
            // Locale.US keeps case mapping independent of the device language. Null or empty input
            // gives "".
            sb.append(target.substring(0, 1).toUpperCase(Locale.US));
            sb.append(target.substring(1));
        }
        return sb.toString();
    }

    /**
     * Convert text to title case, i.e. uppercase first letter in each word and lowercase the rest.
     * Trailing spaces are dropped.
     *
     * @param text to convert to title case
     * @return text formatted in title case.
     */
    public static String toTitleCase(String text) {
        // split drops trailing empty pieces, so trailing spaces vanish, while runs of inner spaces
        // are kept. Example: "hELLO  wORLD " gives "Hello  World". Null input is not accepted.
        String[] chunks = text.split(" ");
        StringBuilder titleCaseBuilder = new StringBuilder();

        for (int i = 0; i < chunks.length; i++) {
            for (int j = 0; j < chunks[i].length(); j++) {
                String letter = chunks[i].substring(j, j + 1);
                titleCaseBuilder.append(j == 0 ? letter.toUpperCase(Locale.US) : letter.toLowerCase(Locale.US));
            }
            if (i < chunks.length - 1) {
                titleCaseBuilder.append(" ");
            }
        }

        return titleCaseBuilder.toString();
    }

    /**
     * Will truncate the input string to the max length and append
     * ellipsis in the case the length would exceed the targetLength.
     */
    public static String truncateWithEllipsis(String string, int targetLength) {
        if (string.length() > targetLength) {
            // The ellipsis uses part of targetLength. Example: "abcdefghij" with target 6 and
            // "..." gives "abc...". targetLength must be at least the ellipsis length.
            String ellipsis = getResourceString(R.string.dotdotdot);
            string = string.substring(0, targetLength - ellipsis.length()) + formatWithCurrentContext(ellipsis);
        }
        return string;
    }

    /**
     * Null safe implementation of toLowerCase
     */
    public static String toLowerSafe(String string) {
        return string == null ? "" : string.toLowerCase(Locale.US);
    }

    /**
     * Returns true when two strings are equal. It can be called with null values and doesn't assume either parameter
     * is present.
     *
     * @param a First of two strings to compare
     * @param b Second of two strings to compare
     * @return true when the strings are both null or are equal to one another. false when one is null or they're not equal.
     */
    public static boolean equalsNullSafe(String a, String b) {
        return StringUtils.equalsMaybeIgnoreCase(a, b, false);
    }

    /**
     * Returns true when two strings are equal. It can be called with null values and doesn't assume either parameter
     * is present.
     *
     * @param a First of two strings to compare
     * @param b Second of two strings to compare
     * @param ignoreCase when true, perform the comparison ignoring case. otherwise, perform exact string comparison
     * @return true when the strings are both null or are equal to one another. false when one is null or they're not equal.
     */
    public static boolean equalsMaybeIgnoreCase(String a, String b, boolean ignoreCase) {
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return false;
        } else {
            return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
        }
    }

    /**
     * Transforms string into bold text.
     *
     * @param text
     * @return textSpan
     */
    public static SpannableString boldText(String text) {
        SpannableString textSpan = new SpannableString(text);
        textSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, textSpan.length(), 0);
        return textSpan;
    }

    public static Spannable makeBulletList(ArrayList<String> contents) {
        // Null or empty input gives null, not an empty span.
        if (contents == null || contents.isEmpty()) {
            return null;
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The list starts with a newline and blank entries are skipped, so a list of only
            // blank entries gives "\n".
            builder.append("\n");
            for (String content : contents) {
                if (!isBlank(content)) {
                    SpannableString str = new SpannableString(content + "\n");
                    // The bullet covers the text only, not its trailing newline. 15 is the gap
                    // width in pixels.
                    str.setSpan(new BulletSpan(15), 0, content.length(), 0);
                    builder.append(str);
                }
            }

            return builder;
        }
    }

    /**
     * helper for case insensitive "longString.contains(subString)"
     * @param longString larger string to check
     * @param subString substring to search for (ignore case)
     * @return true/ false
     */
    public static boolean containsIgnoreCase(String longString, String subString) {
        // Both strings must be non-null.
        return longString.toLowerCase(Locale.US).contains(subString.toLowerCase(Locale.US));
    }

    /**
     * This function finds all the parameters that are in the format %x$y where x is the position of the parameter
     * and y is the type of the parameter. Each is replaced with {x-1}, so %1$s becomes {0}.
     * @param resourceId  resource id to be parsed
     * @return the modified resource string in which all %x$y have been replaced with {x-1}
     */
    public static String getResourceWithPlaceholders(int resourceId) {
        String resourceStr = BedsideApplication.instance.getResources().getString(resourceId);

        if (StringUtils.isBlank(resourceStr)) {
            return "";
        }

        // Only a single letter may follow '$', so a form such as "%1$.2f" is left unchanged.
        String matchingRegex = "\\%[\\d]+\\$[a-zA-Z]";

        Pattern pattern = Pattern.compile(matchingRegex);

        Matcher m = pattern.matcher(resourceStr);

        // The matcher is rebuilt after each replacement because the string has changed.
        // replaceFirst then hits the same leftmost placeholder that was just found. Example: "%2$s
        // of %1$d" becomes "{1} of {0}", and "%12$s" becomes "{11}".
        while (m.find()) {
            String toReplace = resourceStr.substring(m.start(), m.end()).replaceAll("[^0-9]","");
            int valInParens = Integer.parseInt(toReplace) - 1;
            resourceStr = resourceStr.replaceFirst(matchingRegex, "{" + valInParens + "}");
            m = pattern.matcher(resourceStr);
        }

        return resourceStr;
    }

    /**
     * Decodes base 64 string
     *
     * @param string base 64 string
     * @return decoded string
     */
    public static String decodeBase64(String string) {
        if (StringUtils.isBlank(string)) {
            return "";
        } else {
            byte[] bytes = Base64.decode(string, Base64.NO_WRAP);
            // The decoded bytes are read with the platform default charset. Blank input gives "".
            return new String(bytes);
        }
    }

    public static String stripHtml(String input) {
        return Html.fromHtml(input).toString();
    }

    /**
     * Unlike isBlank, a string of only spaces is not empty.
     */
    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }

    public static boolean isBlank(String string) {
        if (string == null) {
            return true;
        } else if (string.trim().equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static String joinList(Context context, ArrayList<?> input) {

        String result = "";
        // Null or empty input gives "".
        if (input == null || input.size() == 0) {
        } else if (input.size() == 1) {
            result = toDisplayString(context, input.get(0));
        } else if (input.size() == 2) {
            String item1 = toDisplayString(context, input.get(0));
            String item2 = toDisplayString(context, input.get(1));

            result = StringUtils.formatResourceForUser(R.string.twoItemList, item1, item2);
        } else {
            // With three or more items, all but the last two are joined with the list separator,
            // then the second-to-last is appended. That text is the first argument to the two-item
            // pattern. Example: [A, B, C, D] gives "A<sep>B<sep>C" and "D".
            for (int i = 0, iMax = input.size() - 2; i < iMax; i++) {
                String value = toDisplayString(context, input.get(i));
                String listSeparator = StringUtils.formatContextResource(context, R.string.listSeparator);
                result += value + listSeparator;
            }

            String firstPart = result + toDisplayString(context, input.get(input.size() - 2));
            String lastPart = toDisplayString(context, input.get(input.size() - 1));
            int resourceId = R.string.twoItemList;
            result = StringUtils.formatContextResource(context, resourceId, firstPart, lastPart);
        }

        return result;
    }

    public static String joinListWithAppContext(ArrayList<?> list) {
        return joinList(BedsideApplication.instance, list);
    }

    /**
     * Resource providers are shown as their string resource; anything else uses toString().
     */
    private static String toDisplayString(Context context, Object object) {
        if (object instanceof StringResourceProvider) {
            StringResourceProvider stringResProvider = (StringResourceProvider) object;
            return context.getResources().getString(stringResProvider.getStringResource());
        } else {
            return object.toString();
        }
    }

    /**
     * Sizes are converted from dp to px first. The size then drops 2 px at a time until the text
     * width plus a margin on each side fits the rect width; height is not checked. If nothing
     * fits, the result is the first size below minSize. Example: default 30 px and min 25 px with
     * no fit tries 30, 28 and 26, then returns 24.
     */
    public static int fitTextSize(String text, RectF rect, int margin, int defaultSize, int minSize) {
        int textSize = ViewUtils.dpToPx(defaultSize);
        minSize = ViewUtils.dpToPx(minSize);
        margin = ViewUtils.dpToPx(margin);

        boolean doesFit = false;
        Paint paint = new Paint();
        Rect textBounds = new Rect();

        while (!doesFit && textSize >= minSize) {
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), textBounds);

            doesFit = rect.width() >= textBounds.width() + (margin * 2);
            if (!doesFit) {
                textSize -= 2;
            }
        }

        return textSize;

    }

    /**
     * Encodes the string as Windows-1252 and decodes the resulting bytes as UTF-8; byte sequences
     * that are not valid UTF-8 become the replacement character.
     * @param utf8 the string, potentially malencoded
     * @return the re-decoded string
     */
    public static String recodeWindows1252ToUtf8(String utf8){
        // Characters that Windows-1252 cannot represent are replaced during encoding. Example:
        // "Ã©" is the Windows-1252 reading of the UTF-8 bytes C3 A9, and it becomes "é".
        Charset utf8Charset = Charset.forName("UTF-8");
        Charset cp1252Charset = Charset.forName("Windows-1252");

        CharBuffer cb = CharBuffer.wrap(utf8);
        ByteBuffer bb = cp1252Charset.encode(cb);

        return utf8Charset.decode(bb).toString();
    }

    /**
     * Returns the string resource for the current linked context.
     *
     * @param resource of string
     * @return the resource value from the context
     */
    private static String getResourceString(int resource) {
        return getResourceForContext(BedsideApplication.instance, resource, BedsideApplication.instance.getLinkedContext(), null);
    }

    private static String getResourceForContext(Context context, int resource, LinkedContext linkedContext, Integer quantity) {
        Resources resources = context.getResources();
        String resourceName = resources.getResourceEntryName(resource);
        BedsideApplication bs = BedsideApplication.instance;
        LinkedUser user = null;
        if (bs != null) {
            user = bs.getCurrentUser();
        }
        // prefer the "_n" variant when the user is not the linked patient
        if (linkedContext != null && user != null && !user.matchesPatient(linkedContext.getPatient())) {
            // The variant is looked up by name as "<entry name>_n", and as a plural when a
            // quantity is given. If it does not exist, the base resource is used.
            String nonPatientResourceName = resourceName + "_n";
            String nonPatientResource = lookupAppResourceByName(nonPatientResourceName, quantity);
            if (nonPatientResource != null) {
                return nonPatientResource;
            }
        }
        // With a quantity the id must be a plurals resource; without one it must be a plain
        // string.
        if (quantity == null) {
            return resources.getString(resource);
        } else {
            return resources.getQuantityString(resource, quantity);
        }
    }

    /**
     * Resolves a resource by name. A quantity selects the "plurals" type instead of "string".
     * getIdentifier returns 0 when the name is absent, so a missing name yields null rather than
     * an exception.
     */
    private static String lookupResourceByName(Context context, String resourceName, Integer quantity) {
        Resources resources = context.getResources();
        try {
            if (quantity == null) {
                int identifier = resources.getIdentifier(resourceName, "string", context.getPackageName());
                if (identifier > 0) {
                    return resources.getString(identifier);
                }
            } else {
                int identifier = resources.getIdentifier(resourceName, "plurals", context.getPackageName());
                if (identifier > 0) {
                    return resources.getQuantityString(identifier, quantity);
                }
            }
        } catch (Resources.NotFoundException ignored) {
            //That's ok. We'll handle the null case.
        }

        return null;
    }

    private static String lookupAppResourceByName(String resourceName, Integer quantity) {
        return lookupResourceByName(BedsideApplication.instance, resourceName, quantity);
    }

    public static String formatNumber(Double numberToFormat, Integer maxFractionDigits) {
        String formattedNumber = null;
        if (numberToFormat != null) {
            // Infinity and NaN bypass the number format and come back as "Infinity" or "NaN". Null
            // input gives null.
            if (Double.isInfinite(numberToFormat) || Double.isNaN(numberToFormat)) {
                formattedNumber = String.valueOf(numberToFormat);
            } else if (maxFractionDigits == null) {
                formattedNumber = NumericUtils.getNumberFormat().format(numberToFormat);
            } else {
                NumberFormat format = NumericUtils.getNumberFormat();
                format.setMaximumFractionDigits(maxFractionDigits);
                // DOWN truncates instead of rounding. Example: 2.789 with 2 fraction digits gives
                // 2.78, and -2.789 gives -2.78.
                format.setRoundingMode(RoundingMode.DOWN);
                formattedNumber = format.format(numberToFormat);
            }
        }
        return formattedNumber;
    }

    public static String getStringValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ArrayList) {
            return joinListWithAppContext((ArrayList<?>) value);
        }
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof Integer) {
            return String.valueOf(value);
        }
        if (value instanceof Double) {
            return String.valueOf(value);
        }
        if (value instanceof Float) {
            return String.valueOf(value);
        }
        if (value instanceof CategoryUIModel) {
            return value.toString();
        }
        if (value instanceof Date) {
            return DateUtil.formatDate((Date) value, DateUtil.DateFormatStyle.SHORT_MONTH_DATE_YEAR);
        }
        // Any other type is logged and yields null, the same as null input.
        String name = value.getClass().getName();
        ErrorUtils.logWarning(StringUtils.class, "getStringValue", "StringUtils - Unknown data type (" + name + ")...skipping");
        return null;
    }


    public static byte[] toUtf16Bytes(String credsStr) throws UnsupportedEncodingException {
        // Java's "UTF-16" charset writes a big-endian byte-order mark first. Example: "ab" becomes
        // the 6 bytes FE FF 00 61 00 62.
        return credsStr.getBytes("UTF-16");
    }

    /**
     * Null input gives null.
     */
    public static String encodeBase64(byte[] data) {
        String encoded = null;
        if (data != null) {
            encoded = Base64.encodeToString(data, Base64.NO_WRAP);
        }
        return encoded;
    }

    /**
     * URL-safe alphabet ('-' and '_'), no '=' padding and no line breaks. Null gives null.
     */
    public static String encodeBase64Url(byte[] input) {
        return input == null ? null : Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String bigIntegerToBase64(BigInteger loadedModulus) {
        // toByteArray is two's complement and adds a leading zero byte when the top bit of a
        // positive value is set. That byte is dropped before encoding. Example: 128 gives [0x00,
        // 0x80] and only [0x80] is encoded.
        byte[] modulus = loadedModulus.toByteArray();
        byte[] stripSignModulus;
        // drop the leading sign byte
        if ((long) modulus[0] == 0L) {
            stripSignModulus = new byte[modulus.length - 1];
            System.arraycopy(modulus, 1, stripSignModulus, 0, stripSignModulus.length);
            modulus = stripSignModulus;
        }

        return encodeBase64Url(modulus);
    }

    /**
     * Fallback titles come from string resources resolved in the current linked context, so "_n"
     * variants apply. Unknown keywords give "".
     */
    private static String getMenuTitle(String keyword) {
        if (keyword.equals("%CARETEAM")) {
            return getResourceString(R.string.menu_careteam);
        } else if (keyword.equals("%EDUCATION")) {
            return getResourceString(R.string.menu_patienteducation);
        } else if (keyword.equals("%MESSAGES")) {
            return getResourceString(R.string.menu_messages);
        } else if (keyword.equals("%MYCHARTSETUP")) {
            return getResourceString(R.string.menu_mychart);
        } else if (keyword.equals("%NOTES")) {
            return getResourceString(R.string.menu_notes);
        } else if (keyword.equals("%QUESTIONNAIRES")) {
            return getResourceString(R.string.menu_questionnaires);
        } else if (keyword.equals("%REQUESTS")) {
            return getResourceString(R.string.menu_requests);
        } else if (keyword.equals("%RESULTS")) {
            return getResourceString(R.string.menu_results);
        } else if (keyword.equals("%SCHEDULE")) {
            return getResourceString(R.string.menu_schedule);
        } else if (keyword.equals("%VISITS")) {
            return getResourceString(R.string.menu_visits);
        } else if (keyword.equals("%HOME")) {
            return getResourceString(R.string.menu_home);
        } else if (keyword.equals("%DINING")) {
            return getResourceString(R.string.menu_dining);
        } else if (keyword.equals("%CONSENTS")) {
            return getResourceString(R.string.menu_consents);
        } else if (keyword.equals("%PROXYACCESS")) {
            return getResourceString(R.string.menu_proxyaccess);
        } else if (keyword.equals("%AFTERVISITSUMMARY")) {
            return getResourceString(R.string.menu_aftervisitsummary);
        } else if (keyword.equals("%CHECKLIST")) {
            return getResourceString(R.string.menu_checklist);
        }  else if (keyword.equals("%FRIENDSANDFAMILYUPDATES")) {
            return getResourceString(R.string.menu_friendsandfamilyupdates);
        } else {
            return "";
        }
    }


    /**
     * Edit-distance helpers that locate the changed parts of a string relative to an earlier
     * value.
     */
    public static class StringMetrics {

        /**
         * Edit costs used by the distance matrix.
         */
        private static class Score {
            /** cost of a diagonal step when the characters match */
            static final int Diagonal = 0;
            /** cost of an insertion, deletion or substitution */
            static final int UpOrLeft = 1;
        }

        private enum Direction {
            delete,
            insert,
            skip,
            substitute
        }

        /**
         * Returns the runs of characters from present that lie between unchanged characters.
         * Example: present "abXcd" against previous "abcd" yields ["X"]. Matrix rows follow
         * present and columns follow previous.
         */
        public static ArrayList<String> computeDiffSegments(String present, String previous) {
            int[][] editDistanceMatrix = StringMetrics.buildEditDistanceMatrix(present, previous);
            Stack<Direction> directions = StringMetrics.backtrackEdits(editDistanceMatrix);
            return StringMetrics.buildSegments(directions, present);
        }

        /**
         * Each insert or substitute direction takes the next character of present into the current
         * segment; a delete takes none. A
         * skip ends the segment and steps over one unchanged character. Segments are added only
         * when non-empty, so consecutive skips add nothing.
         */
        private static ArrayList<String> buildSegments(Stack<Direction> directions, String present) {
            /// buffer the diff segment to stringify and add it to the list.
            StringBuilder currentDiffSegmentBuilder = new StringBuilder();

            ArrayList<String> frontDeltas = new ArrayList<>();

            int presentStringIndex = 0;
            // for each edit direction while walking the diff matrix
            while (!directions.isEmpty()) {
                Direction direction = directions.pop();

                /// collect the changed characters up to the next skip.
                while (direction != Direction.skip) {
                    if (direction != Direction.delete) {
                        currentDiffSegmentBuilder.append(present.charAt(presentStringIndex++));
                    }
                    if (directions.isEmpty()) {
                        break;
                    }
                    direction = directions.pop();
                }

                if (direction == Direction.skip) {
                    // advance past the unchanged character
                    presentStringIndex++;
                }

                // push the diff segment into the list of segments to be returned and reinitialize for the next iteration.
                if (currentDiffSegmentBuilder.length() > 0) {
                    frontDeltas.add(currentDiffSegmentBuilder.toString());
                    currentDiffSegmentBuilder.setLength(0);
                }
            }

            return frontDeltas;
        }

        private static Stack<Direction> backtrackEdits(int[][] editDistanceMatrix) {
            Stack<Direction> directions = new Stack<>();

            // Trace the shortest path back to (1,1) and generate a shortest string edit distance.
            int row = editDistanceMatrix.length - 1,
                    col = editDistanceMatrix[0].length - 1;
            while (row > 0 && col > 0) {
                // Walks back from the bottom-right cell toward row 0 or column 0. Ties prefer the
                // diagonal, so matching characters are kept as skips whenever a shortest path
                // allows it.
                int mostOptimal = Math.min(Math.min(editDistanceMatrix[row - 1][col], editDistanceMatrix[row][col - 1]), editDistanceMatrix[row - 1][col - 1]);

                // the most cost-effective path is up-diagonal-left (common unchanged characters).
                if (editDistanceMatrix[row - 1][col - 1] == mostOptimal) {

                    // distance matrix will be identical in exact-match cases
                    if (editDistanceMatrix[row][col] == editDistanceMatrix[row - 1][col - 1]) {
                        // The diagonal neighbour is the minimum here, so the cell can only equal
                        // it when the characters match at zero cost. Any other diagonal step is a
                        // substitution.
                        directions.push(Direction.skip);
                    } else {
                        directions.push(Direction.substitute);
                    }
                    row--;
                    col--;
                } else {
                    if (editDistanceMatrix[row - 1][col] == mostOptimal) {
                        // An insert consumes one character of the first string (present) only. A
                        // delete consumes one character of the second string (previous) only.
                        directions.push(Direction.insert);
                        row--;
                    } else {
                        directions.push(Direction.delete);
                        col--;
                    }
                }
            }
            // Once one string is used up, the rest of the other is emitted as inserts or deletes.
            // At most one of these two loops runs.
            while (row > 0) {
                directions.push(Direction.insert);
                row--;
            }
            while (col > 0) {
                directions.push(Direction.delete);
                col--;
            }
            // Directions are pushed from the end of the strings, so popping them yields them from
            // the start.
            return directions;
        }

        /**
         * Cell [i][j] holds the edit distance between the first i characters of str1 and the first
         * j of str2. Example: "ab" against "b" ends with 1 in the bottom-right cell. The size is
         * (len1+1) x (len2+1), so an empty string gives a single row or column.
         */
        private static int[][] buildEditDistanceMatrix(String str1, String str2) {
            // Levenshtein distance matrix; the first row and column hold the distance to the empty string.
            int[][] editDistanceDPMatrix = new int[(str1.length() + 1)][(str2.length() + 1)];
            for (int i = 0; i < str1.length() + 1; ++i) {
                for (int j = 0; j < str2.length() + 1; ++j) {

                    if (Math.min(i, j) == 0) {
                        editDistanceDPMatrix[i][j] = Math.max(i, j);
                    } else {
                        int up = Score.UpOrLeft + editDistanceDPMatrix[i - 1][j],
                                left = Score.UpOrLeft + editDistanceDPMatrix[i][j - 1],
                                upLeft = (str1.charAt(i - 1) == str2.charAt(j - 1) ? Score.Diagonal : Score.UpOrLeft) + editDistanceDPMatrix[i - 1][j - 1];

                        editDistanceDPMatrix[i][j] = Math.min(Math.min(up, left), upLeft);
                    }
                }
            }
            return editDistanceDPMatrix;
        }

    }

}
