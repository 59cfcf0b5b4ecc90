/*
 * Adds an about-me statement, a role description and question-answer pairs to the listable
 * provider, and appends them to the parcel after the inherited fields. Its package-private
 * accessors feed the EncounterSpecificProviderBioDetails copy constructor, which reuses the
 * QuestionAnswerPair type defined there.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class EncounterSpecificListableProvider2018 extends EncounterSpecificListableProvider {

    @SuppressWarnings("WeakerAccess")
    public static final Creator<EncounterSpecificListableProvider2018> CREATOR = new Creator<EncounterSpecificListableProvider2018>() {
        @Override
        public EncounterSpecificListableProvider2018 createFromParcel(Parcel in) {
            return new EncounterSpecificListableProvider2018(in);
        }

        @Override
        public EncounterSpecificListableProvider2018[] newArray(int size) {
            return new EncounterSpecificListableProvider2018[size];
        }
    };


    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("AboutMeStatement")
    private final String _aboutMeStatement;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("RoleDescription")
    private final String _roleDescription;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("AboutMeQuestions")
    private final EncounterSpecificProviderBioDetails.QuestionAnswerPair[] _aboutMeQuestions;

    /**
     * Private, so instances come only from Gson or CREATOR; the three reads follow the order of
     * the appends in writeToParcel.
     */
    private EncounterSpecificListableProvider2018(Parcel in) {
        super(in);
        _aboutMeStatement = in.readString();
        _roleDescription = in.readString();
        _aboutMeQuestions = in.createTypedArray(EncounterSpecificProviderBioDetails.QuestionAnswerPair.CREATOR);
    }

    /**
     * Returns the stored array itself, which may be null. The bio details copy therefore shares
     * the same array object.
     */
    EncounterSpecificProviderBioDetails.QuestionAnswerPair[] getAboutMeQuestions() {
        return _aboutMeQuestions;
    }

    String getAboutMeStatement() {
        return _aboutMeStatement;
    }

    String getRoleDescription() {
        return _roleDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These appends must mirror the reads in the Parcel constructor, after everything the
        // parent classes write.
        super.writeToParcel(dest, flags);
        dest.writeString(_aboutMeStatement);
        dest.writeString(_roleDescription);
        dest.writeTypedArray(_aboutMeQuestions, flags);
    }
}
