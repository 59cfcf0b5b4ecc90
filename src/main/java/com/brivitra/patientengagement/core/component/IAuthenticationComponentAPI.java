/*
 * Contract for a component that authenticates asynchronously and then exposes the organization,
 * session id and theme settings. Its two enums are serialized by Gson as the string of each
 * constant's position, "0" to "4", and fromValue maps an int back by that same position.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.google.gson.annotations.SerializedName;

import java.util.function.Consumer;

public interface IAuthenticationComponentAPI extends IComponentAPI {

        IPEOrganization getOrganization();

        /**
         * @param context The context
         * @param callback Receives whether the authentication was successful.
         */
        void authenticate(Context context, Consumer<Boolean> callback);

        String getSessionId();

        IPETheme getThemeSettings();

        public enum FeatureLoadStatus {
            @SerializedName("0") UNKNOWN,
            @SerializedName("1") FULLY_LOADED,
            @SerializedName("2") PARTIALLY_LOADED,
            @SerializedName("3") LOADING,
            @SerializedName("4") FAILED;

            /**
             * Returns the constant whose ordinal equals value, so 2 gives PARTIALLY_LOADED. Any
             * value outside 0 to 4, such as -1 or 7, falls through to UNKNOWN. Reordering the
             * constants would change this mapping and its match with the serialized names.
             */
            public static FeatureLoadStatus fromValue(int value) {
                for (FeatureLoadStatus status : FeatureLoadStatus.values()) {
                    if (status.ordinal() == value) return status;
                }
                return UNKNOWN;
            }
        }

        public enum IDType {
            @SerializedName("0") UNKNOWN,
            @SerializedName("1") INTERNAL_ID,
            @SerializedName("2") CID,
            @SerializedName("3") NONE,
            @SerializedName("4") REL_ID;

            /**
             * The same ordinal lookup: 4 gives REL_ID, and out-of-range values give UNKNOWN.
             */
            public static IDType fromValue(int value) {
                for (IDType type : IDType.values()) {
                    if (type.ordinal() == value) return type;
                }
                return UNKNOWN;
            }
        }
}
