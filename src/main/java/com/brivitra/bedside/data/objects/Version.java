/*
 * Wraps a dotted version string and orders versions numerically part by part, so "7.10" sorts
 * after "7.9". The string is stored as given and parsed only when compared. checkVersionRange
 * applies that order to the optional Android minimum and maximum from a VersionInfo.
 */
package com.brivitra.bedside.data.objects;

import com.brivitra.bedside.data.provisioning.VersionInfo;
import com.brivitra.bedside.utilities.StringUtils;

public class Version implements Comparable<Version>
{
    public static final Version VERSION_2009 = new Version("7.7");
    public static final Version VERSION_2010 = new Version("7.8");
    public static final Version VERSION_2012 = new Version("7.9");
    public static final Version VERSION_2014 = new Version("8.1");
    public static final Version VERSION_UNKNOWN = new Version("0.0");

    private String versionString;

    /**
     * The default value is the same string as VERSION_UNKNOWN.
     */
    public Version()
    {
        this.versionString = "0.0";
    }

    public Version(String versionString)
    {
        this.versionString = versionString;
    }

    /**
     * Returns -1 when below a non-blank minimum, 1 when above a non-blank maximum, otherwise 0. A
     * null range or blank bounds never reject. The minimum is tested first, so a version below it
     * returns -1 even if a maximum is also breached.
     */
    public static int checkVersionRange(Version current, VersionInfo versionRange)
    {
        if (versionRange != null)
        {
            if (!StringUtils.isBlank(versionRange.AndroidMinVersion) && current.compareTo(new Version(versionRange.AndroidMinVersion)) < 0)
            {
                return -1;
            } else if (!StringUtils.isBlank(versionRange.AndroidMaxVersion) && current.compareTo(new Version(versionRange.AndroidMaxVersion)) > 0)
            {
                return 1;
            }
        }

        return 0;
    }

    private int parseVersionPart(String[] verPartsIn, int index)
    {
        // Missing parts count as zero
        if (index >= verPartsIn.length)
        {
            return 0;
        }

        // Get version part
        String p = verPartsIn[index];

        // Empty parts count as zero
        if (p == null || p.length() == 0)
        {
            return 0;
        }

        // Non-numeric parts count as zero
        try
        {
            return Integer.parseInt(p);
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }

    @Override
    public int compareTo(Version another)
    {
        // The dot is escaped because split takes a regular expression. Missing and non-numeric
        // parts read as zero, so "8.1" and "8.1.0" compare equal, and so do "8.x" and "8.0".
        // equals is not overridden, so compareTo returning 0 does not make two instances equal.
        String[] verPartsIn = this.toString().split("\\.");
        String[] verPartsUs = another.toString().split("\\.");
        int maxParts = Math.max(verPartsIn.length, verPartsUs.length);

        for (int i = 0; i < maxParts; ++i)
        {
            int compared = Integer.valueOf(parseVersionPart(verPartsIn, i)).compareTo(Integer.valueOf(parseVersionPart(verPartsUs, i)));

            // The first differing part decides the order
            if (compared != 0)
            {
                return compared;
            }
        }

        return 0;
    }

    @Override
    public String toString()
    {
        return this.versionString;
    }
}
