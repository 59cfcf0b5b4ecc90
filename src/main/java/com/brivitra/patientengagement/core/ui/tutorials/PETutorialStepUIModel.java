package com.brivitra.patientengagement.core.ui.tutorials;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Model object that represents information for a single tutorial step
 */
public class PETutorialStepUIModel implements Parcelable {
    /**
     * Gson field names; the proxy text is used when the signed-in user views another patient.
     */
    @SerializedName("icon")
    private String _iconName;
    @SerializedName("viewId")
    private String _viewIdName;
    @SerializedName("descriptionString")
    private String _resourceIDString;
    @SerializedName("descriptionStringProxy")
    private String _resourceIDStringProxy;

    private HashMap<String, CharSequence> replacements;

    /**
     * Creates a deeply copied version of the given CharSequence
     * @param other To be copied
     * @return Copy of the "other" CharSequence
     */
    private static CharSequence copyCharSequence(CharSequence other) {
        // Round-trips the text through a Parcel, so the copy keeps its styling spans.
        Parcel input = Parcel.obtain();
        Parcel output = Parcel.obtain();

        TextUtils.writeToParcel(other, input, 0);
        byte[] byteArray = input.marshall();

        output.unmarshall(byteArray, 0 , byteArray.length);
        output.setDataPosition(0);

        CharSequence copy = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(output);
        input.recycle();
        output.recycle();
        return copy;
    }

    /**
     * Replaces all instances of keys in mapped replacements with mapped values
     * <p>Will override replacements found in PETutorialController</p>
     * @param source CharSequence to be modified
     * @return Copy of source with replacements made
     */
    private CharSequence applyReplacements(CharSequence source) {
        // The step's own map runs first; once its keys are replaced the controller's map can no
        // longer match them, so step values win. Example: both maps have "%X"; the step's value is
        // used.
        CharSequence result = source;
        result = applyReplacementMap(result, this.replacements);
        result = applyReplacementMap(result, PETutorialController.getReplacements());
        return result;
    }

    /**
     * Replaces all instances of keys in replacements with the mapped values
     * @param source CharSequence to modify
     * @param replacements Replacement values
     * @return Copy of source with replacements made
     */
    private static CharSequence applyReplacementMap(
            CharSequence source,
            HashMap<String, CharSequence> replacements
    ) {
        // Returns source as-is for a null or empty map or blank text; pairs with a null key or
        // value are skipped.
        if (replacements == null || replacements.size() <= 0 || StringUtils.isBlank(source)) {
            return source;
        }

        // For each replacement pair, replace all occurrences in the string
        for (Map.Entry<String, CharSequence> replacement : replacements.entrySet()) {
            String stringToBeReplaced = replacement.getKey();
            CharSequence replacementString = replacement.getValue();

            if (stringToBeReplaced == null || replacementString == null) {
                continue;
            }

            source = replaceAllOccurrences(source, stringToBeReplaced, replacementString);
        }

        return source;
    }

    /**
     * Replaces all occurrences of a CharSequence with a String, maintaining styled text
     * @param source The CharSequence to be modified
     * @param toBeReplaced The substring within "source" that will be replaced.
     * @param replacement The string that will replace "toBeReplaced"
     * @return Copy of source with all instances of toBeReplaced replaced by replacement
     */
    private static CharSequence replaceAllOccurrences(
            CharSequence source,
            String toBeReplaced,
            CharSequence replacement
    ) {
        // Every occurrence gets a fresh copy because a span object can be attached only once per
        // Spannable; reusing it would move the styling to the last occurrence. Each pass searches
        // the updated text from just after the inserted replacement.
        String sourceString = source.toString();
        int indexOfReplacement = sourceString.indexOf(toBeReplaced);

        SpannableStringBuilder spannable = new SpannableStringBuilder(source);

        while (indexOfReplacement > -1) {
            replacement = copyCharSequence(replacement);
            spannable.replace(indexOfReplacement, indexOfReplacement + toBeReplaced.length(), replacement);
            sourceString = spannable.toString();
            indexOfReplacement = sourceString.indexOf(toBeReplaced,
                    indexOfReplacement + replacement.length());
        }

        return spannable;
    }

    /**
     * Only these three fields are written, in the order the Parcel constructor reads them; the
     * proxy string and replacement map are null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel destination, int flags) {
        destination.writeString(_iconName);
        destination.writeString(_viewIdName);
        destination.writeString(_resourceIDString);
    }

    public static final Parcelable.Creator<PETutorialStepUIModel> CREATOR =
            new Parcelable.Creator<PETutorialStepUIModel>() {
                public PETutorialStepUIModel createFromParcel(Parcel in) {
                    return new PETutorialStepUIModel(in);
                }

                public PETutorialStepUIModel[] newArray(int size) {
                    return new PETutorialStepUIModel[size];
                }
            };

    private PETutorialStepUIModel(Parcel in) {
        _iconName = in.readString();
        _viewIdName = in.readString();
        _resourceIDString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @param context to fetch icon resource identifier
     * @return Icon resource identifier, 0 if invalid
     */
    int getIconResId(Context context) {
        if (context == null || StringUtils.isBlank(_iconName)) {
            return 0;
        }

        return context.getResources().getIdentifier(
                _iconName,
                "drawable",
                context.getPackageName()
        );
    }

    /**
     * @param context to fetch resource identifier
     * @param patientContext to determine which patient's name and proxy information to include
     * @return Formatted step text.
     */
    CharSequence getDescription(Context context, PatientContext patientContext) {
        // Returns empty text when the context is null or the string name does not resolve.
        if (context == null) {
            return "";
        }

        String stringToGet = _resourceIDString;

        if(patientContext != null && patientContext.isOtherPatient() &&
                _resourceIDStringProxy != null) {
                    stringToGet = _resourceIDStringProxy;
        }

        String description = "";

        try {
            int strId =
                    context.getResources().getIdentifier(
                            stringToGet,
                            "string",
                            context.getPackageName()
                    );
            // getIdentifier returns 0 for an unknown name, and getString(0) throws the
            // NotFoundException caught below.
            description = context.getResources().getString(strId);
        } catch(Resources.NotFoundException ex) {
            return description;
        }

        // The patient's name goes in before the replacement maps run, as plain text.
        if (patientContext != null && patientContext.getPatient() != null) {
            description = description.replace("%%PATNAME",
                    patientContext.getPatient().getName());
        }
        return applyReplacements(description);
    }

    /**
     * @param context to fetch view identifier
     * @return View resource identifier, 0 if invalid
     */
    int getViewId(Context context) {
        if (context == null || StringUtils.isBlank(_viewIdName)) {
            return 0;
        }

        return context.getResources().getIdentifier(
                _viewIdName,
                "id",
                context.getPackageName()
        );
    }

    /**
     * Sets the replacement map for the tutorial step
     * @param replacements set by the tutorial host
     */
    void setReplacements(HashMap<String, CharSequence> replacements) {
        this.replacements = replacements;
    }

    /**
     * Determines if the view id for a step is valid
     * @param context to look up the view identifier
     * @return isValid
     */
    boolean isViewIdValid(Context context) {
        // True only when the name resolves to an id in this package.
        int viewId = 0;
        if (_viewIdName != null && !_viewIdName.isEmpty()) {
            viewId = context.getResources().getIdentifier(
                    _viewIdName,
                    "id",
                    context.getPackageName()
            );
        }

        return viewId != 0;
    }
}
