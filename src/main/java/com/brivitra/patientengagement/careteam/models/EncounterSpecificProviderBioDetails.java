/*
 * Builds the provider bio screen model from a 2018 listable provider. The copy constructor keeps
 * the encounter fields and the three bio fields, and the result can be passed on through a Parcel.
 * getBioDetails turns the model into ordered label and value pairs for display: about me first,
 * then the role description, then each complete question and answer. Parcel reads and writes
 * follow the same order, after everything the base class handles.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.util.Pair;

import com.brivitra.patientengagement.careteam.R;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Bio details of a provider, built from an EncounterSpecificListableProvider2018.
 */
public class EncounterSpecificProviderBioDetails extends EncounterSpecificProviderBase {

    @SuppressWarnings("WeakerAccess")
    public static final Creator<EncounterSpecificProviderBioDetails> CREATOR = new Creator<EncounterSpecificProviderBioDetails>() {
        @Override
        public EncounterSpecificProviderBioDetails createFromParcel(Parcel in) {
            return new EncounterSpecificProviderBioDetails(in);
        }

        @Override
        public EncounterSpecificProviderBioDetails[] newArray(int size) {
            return new EncounterSpecificProviderBioDetails[size];
        }
    };

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("AboutMeStatement")
    private final String _aboutMeStatement;

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("RoleDescription")
    private final String _roleDescription;

    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("AboutMeQuestions")
    private final QuestionAnswerPair[] _aboutMeQuestions;

    /**
     * super copies the encounter fields; the bio values are taken through package-private getters,
     * and the question array object is shared, not cloned.
     */
    public EncounterSpecificProviderBioDetails(EncounterSpecificListableProvider2018 listableProvider){
        super(listableProvider);
        this._aboutMeStatement = listableProvider.getAboutMeStatement();
        this._roleDescription = listableProvider.getRoleDescription();
        this._aboutMeQuestions = listableProvider.getAboutMeQuestions();
    }

    /**
     * Reads after the base fields in the order writeToParcel appends: statement, description, then
     * question array.
     */
    private EncounterSpecificProviderBioDetails(Parcel in) {
        super(in);
        _aboutMeStatement = in.readString();
        _roleDescription = in.readString();
        _aboutMeQuestions = in.createTypedArray(QuestionAnswerPair.CREATOR);
    }

    /**
     * Blank entries are skipped, so a provider with no bio data yields an empty list, not null.
     */
    public ArrayList<Pair<String, String>> getBioDetails(Context context, PatientContext patientContext) {
        ArrayList<Pair<String, String>> retVal = new ArrayList<>();
        if(!StringUtils.isBlank(_aboutMeStatement)) {
            retVal.add(new Pair<>(
                context.getResources().getString(R.string.wp_care_team_bio_about_me_label),
                _aboutMeStatement.trim()));
        }

        // Html.fromHtml strips markup, so "<b>Lead</b> nurse" becomes "Lead nurse". The blank
        // check runs on the stripped text, so markup-only input adds nothing.
        String formattedRolesDescription = _roleDescription != null ? Html.fromHtml(_roleDescription).toString() : null;
        if(!StringUtils.isBlank(formattedRolesDescription)){
            String roleDescriptionLabel;
            // The proxy label includes the patient's name and needs another patient whose name is
            // non-blank; otherwise the generic label is used.
            if(patientContext.isOtherPatient() && patientContext.getPatient() != null
                    && !StringUtils.isBlank(patientContext.getPatient().getName())) {
                roleDescriptionLabel = context.getResources().getString(R.string.wp_care_team_bio_role_description_label_proxy, patientContext.getPatient().getName());
            } else {
                roleDescriptionLabel = context.getResources().getString(R.string.wp_care_team_bio_role_description_label);
            }
            retVal.add(new Pair<>(roleDescriptionLabel, formattedRolesDescription));
        }

        if(_aboutMeQuestions != null) {
            for(QuestionAnswerPair qAP : _aboutMeQuestions) {
                // A pair is added only when both question and answer are non-blank, each trimmed;
                // pairs keep the array order.
                if(!StringUtils.isBlank(qAP._question) && !StringUtils.isBlank(qAP._answer)) {
                    retVal.add(new Pair<>(
                        qAP._question.trim(),
                        qAP._answer.trim()));
                }
            }
        }
        return retVal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then the three bio fields in the order the Parcel constructor
        // reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(_aboutMeStatement);
        dest.writeString(_roleDescription);
        dest.writeTypedArray(_aboutMeQuestions, flags);
    }

    //used by EncounterSpecificListableProvider2018 as well
    static class QuestionAnswerPair implements Parcelable {

        /**
         * Package-private so createTypedArray can rebuild question arrays in both this class and
         * EncounterSpecificListableProvider2018.
         */
        @SuppressWarnings("WeakerAccess")
        static final Creator<QuestionAnswerPair> CREATOR = new Creator<QuestionAnswerPair>() {
            @Override
            public QuestionAnswerPair createFromParcel(Parcel in) {
                return new QuestionAnswerPair(in);
            }

            @Override
            public QuestionAnswerPair[] newArray(int size) {
                return new QuestionAnswerPair[size];
            }
        };

        @SuppressWarnings("FieldCanBeLocal")
        @SerializedName("Question")
        final String _question;

        @SuppressWarnings("FieldCanBeLocal")
        @SerializedName("Answer")
        final String _answer;

        /**
         * Reads the question, then the answer, matching writeToParcel; either may come back null.
         */
        private QuestionAnswerPair(Parcel in) {
            _question = in.readString();
            _answer = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_question);
            dest.writeString(_answer);
        }
    }
}
