/*
 * Holds a set of style values (colors, dimensions and font families), each kept as a plain string,
 * which Gson reads from or writes to JSON under keys equal to the field names. Nothing here parses
 * or checks the values, so any format rule belongs to the code that reads them.
 */
package com.brivitra.patientengagement.core.extensibility.models;

import com.google.gson.annotations.SerializedName;

/**
 * Our Smart Style Model.
 *
 * Note that all of these are simple strings.
 */
public class SmartStyleModel {
    /**
     * Every value stays as the raw JSON text; for example, a color or a size is not turned into a
     * number, and an absent key leaves its field null after Gson reads the object.
     */
    @SerializedName("ColorBackground")
    public String ColorBackground;
    @SerializedName("ColorError")
    public String ColorError;
    @SerializedName("ColorHighlight")
    public String ColorHighlight;
    @SerializedName("ColorModalBackdrop")
    public String ColorModalBackdrop;
    @SerializedName("ColorSuccess")
    public String ColorSuccess;
    @SerializedName("ColorText")
    public String ColorText;
    @SerializedName("DimBorderRadius")
    public String DimBorderRadius;
    @SerializedName("DimFontSize")
    public String DimFontSize;
    @SerializedName("DimSpacingSize")
    public String DimSpacingSize;
    @SerializedName("FontFamilyBody")
    public String FontFamilyBody;
    @SerializedName("FontFamilyHeading")
    public String FontFamilyHeading;

    /**
     * Takes the eleven values in the order the fields are declared. Every parameter is a String,
     * so swapping two arguments still compiles and puts a value in the wrong field without any
     * error.
     */
    public SmartStyleModel(String ColorBackground,
                           String ColorError,
                           String ColorHighlight,
                           String ColorModalBackdrop,
                           String ColorSuccess,
                           String ColorText,
                           String DimBorderRadius,
                           String DimFontSize,
                           String DimSpacingSize,
                           String FontFamilyBody,
                           String FontFamilyHeading) {
        this.ColorBackground = ColorBackground;
        this.ColorError = ColorError;
        this.ColorHighlight = ColorHighlight;
        this.ColorModalBackdrop = ColorModalBackdrop;
        this.ColorSuccess = ColorSuccess;
        this.ColorText = ColorText;
        this.DimBorderRadius = DimBorderRadius;
        this.DimFontSize = DimFontSize;
        this.DimSpacingSize = DimSpacingSize;
        this.FontFamilyBody = FontFamilyBody;
        this.FontFamilyHeading = FontFamilyHeading;
    }
}
