/*
 * Resolves color resource ids through the application's resources and expands short hex color
 * strings.
 */
package com.brivitra.bedside.utilities;

import com.brivitra.bedside.BedsideApplication;

public class ColorUtils
{
    @SuppressWarnings("deprecation")
    public static int getColorValue(int colorId)
    {
        return BedsideApplication.instance.getResources().getColor(colorId);
    }

    /**
     * Strings of up to five characters are read as # plus short digits, each doubled: #abc becomes
     * #aabbcc and #fabc becomes #ffaabbcc.
     */
    public static String expandShortHex(String hexString)
    {
        //already a full-length hex string
        if(hexString.length() > 5)
            return hexString;

        String newHex = "#";
        for(int i=1;i<hexString.length();i++)
        {
            String digit = String.valueOf(hexString.charAt(i));
            newHex += digit+digit;
        }
        return newHex;
    }
}
