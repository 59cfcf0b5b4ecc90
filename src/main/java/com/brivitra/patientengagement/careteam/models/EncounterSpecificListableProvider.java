/*
 * Adds featured, priority and presence flags to the encounter-specific provider, parcelled after
 * the inherited fields. It also supplies the four sort options for the care team list. Every
 * comparator first calls compareFeatured, so featured providers lead under any sort; then a
 * sort-specific key applies, and finally the name. A pair in which either member is not this type
 * compares as equal, so such members are not reordered against others by key.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;
import android.os.Parcel;

import com.brivitra.patientengagement.careteam.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;

public class EncounterSpecificListableProvider extends EncounterSpecificProviderBase implements CareTeamMember {

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances through the Parcel
     * constructor below.
     */
    @SuppressWarnings("WeakerAccess")
    public static final Creator<EncounterSpecificListableProvider> CREATOR = new Creator<EncounterSpecificListableProvider>() {
        @Override
        public EncounterSpecificListableProvider createFromParcel(Parcel in) {
            return new EncounterSpecificListableProvider(in);
        }

        @Override
        public EncounterSpecificListableProvider[] newArray(int size) {
            return new EncounterSpecificListableProvider[size];
        }
    };

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("IsFeatured")
    private final boolean _isFeatured;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("FeaturePriority")
    private final int _featurePriority;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("IsThereNow")
    private final boolean _thereNow;

    @SuppressWarnings({"FieldCanBeLocal", "WeakerAccess"})
    @SerializedName("WasAddedViaRTLS")
    private final boolean _wasAddedViaRTLS;

    /**
     * super(in) has already consumed the base fields, so these four reads must follow the order of
     * the appends in writeToParcel.
     */
    EncounterSpecificListableProvider(Parcel in) {
        super(in);
        _isFeatured = in.readByte() != 0;
        _featurePriority = in.readInt();
        _thereNow = in.readByte() != 0;
        _wasAddedViaRTLS = in.readByte() != 0;
    }

    @SuppressWarnings("SameParameterValue")
    static int compareByFeatured(EncounterSpecificListableProvider ep1, EncounterSpecificListableProvider ep2){
        return ep1.compareFeatured(ep2);
    }

    // featured providers come first, ordered by their priority
    private int compareFeatured(EncounterSpecificListableProvider ep2){
        // When both are featured, the priority difference decides. For example, priorities 1 and 3
        // give 1 - 3 = -2, so the priority 1 provider sorts first.
        if(_isFeatured && ep2._isFeatured) {
            return _featurePriority - ep2._featurePriority;
        }else if (_isFeatured) {
            return -1;
        } else if (ep2._isFeatured) {
            return 1;
        }
        return 0;
    }

    public boolean isFeatured(){
        return _isFeatured;
    }
    boolean isThereNow(){ return _thereNow; }
    boolean isAddedViaRtls(){ return _wasAddedViaRTLS; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ArrayList<CareTeamProviderGroups.SortOption> getSortOptions(final Context context) {
        ArrayList<CareTeamProviderGroups.SortOption> sortOptions = new ArrayList<>();
        sortOptions.add(new CareTeamProviderGroups.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_recency_item, context.getResources().getString(R.string.wp_care_team_sorting_recency_option), new Comparator<CareTeamMember>() {
            @Override
            public int compare(CareTeamMember member1, CareTeamMember member2) {
                if (member1 instanceof EncounterSpecificListableProvider && member2 instanceof EncounterSpecificListableProvider) {
                    EncounterSpecificListableProvider ep1 = (EncounterSpecificListableProvider) member1;
                    EncounterSpecificListableProvider ep2 = (EncounterSpecificListableProvider) member2;
                    int featureCompare = compareByFeatured(ep1, ep2);
                    if (featureCompare != 0) {
                        return featureCompare;
                    } else if (ep1.isCurrent() && !ep2.isCurrent()) {
                        return -1;
                    } else if (!ep1.isCurrent() && ep2.isCurrent()) {
                        return 1;
                    } else {
                        // A missing start is treated as the earliest possible date, so undated
                        // members fall to the end of this newest-first ordering.
                        Date ep1StartInstant = ep1.getStartInstant() != null ? ep1.getStartInstant() : new Date(Long.MIN_VALUE);
                        Date ep2StartInstant = ep2.getStartInstant() != null ? ep2.getStartInstant() : new Date(Long.MIN_VALUE);
                        // The arguments are reversed to sort descending: if ep1 started in March
                        // and ep2 in January, ep2.compareTo(ep1) is negative, so ep1 comes first.
                        int startInstantCompare = ep2StartInstant.compareTo(ep1StartInstant);
                        if(startInstantCompare != 0) {
                            return startInstantCompare;
                        } else {
                            // getName maps a null name to "", so this case-sensitive tie-breaker
                            // cannot throw.
                            return ep1.getName().compareTo(ep2.getName());
                        }
                    }
                } else { return 0; }
            }
        }));
        sortOptions.add(new CareTeamProviderGroups.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_name_item, context.getResources().getString(R.string.wp_care_team_sorting_name_option), new Comparator<CareTeamMember>() {
            @Override
            public int compare(CareTeamMember member1, CareTeamMember member2) {
                if (member1 instanceof EncounterSpecificListableProvider && member2 instanceof EncounterSpecificListableProvider) {
                    EncounterSpecificListableProvider ep1 = (EncounterSpecificListableProvider) member1;
                    EncounterSpecificListableProvider ep2 = (EncounterSpecificListableProvider) member2;
                    // The name sort still honours featured status first; then it orders by plain
                    // String.compareTo, where uppercase letters sort before lowercase.
                    int featureCompare = compareByFeatured(ep1, ep2);
                    if (featureCompare != 0) {
                        return featureCompare;
                    } else {
                        return ep1.getName().compareTo(ep2.getName());
                    }
                } else {
                    return 0;
                }
            }
        }));
        sortOptions.add(new CareTeamProviderGroups.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_role_item, context.getResources().getString(R.string.wp_care_team_sorting_role_option), new Comparator<CareTeamMember>() {
            @Override
            public int compare(CareTeamMember member1, CareTeamMember member2) {
                if (member1 instanceof EncounterSpecificListableProvider && member2 instanceof EncounterSpecificListableProvider) {
                    EncounterSpecificListableProvider ep1 = (EncounterSpecificListableProvider) member1;
                    EncounterSpecificListableProvider ep2 = (EncounterSpecificListableProvider) member2;
                    int featureCompare = compareByFeatured(ep1, ep2);
                    if (featureCompare != 0) {
                        return featureCompare;
                    } else {
                        // Compares the displayed subtitle text (attending label, roles and
                        // separator), so the resulting order depends on the context's strings and
                        // the organization's separator.
                        String rolesString1 = ep1.getSubtitle(context);
                        String rolesString2 = ep2.getSubtitle(context);
                        int rolesCompare = rolesString1.compareTo(rolesString2);
                        if(rolesCompare != 0) {
                            return rolesCompare;
                        } else {
                            return ep1.getName().compareTo(ep2.getName());
                        }
                    }
                } else {
                    return 0;
                }
            }
        }));
        sortOptions.add(new CareTeamProviderGroups.SortOption(R.id.wp_careteam_providerlist_filter_menu_sortby_most_recently_visited_item, context.getResources().getString(R.string.wp_care_team_sorting_most_recently_visited_option), new Comparator<CareTeamMember>() {
            @Override
            public int compare(CareTeamMember member1, CareTeamMember member2) {
                if (member1 instanceof EncounterSpecificListableProvider && member2 instanceof EncounterSpecificListableProvider) {
                    EncounterSpecificListableProvider ep1 = (EncounterSpecificListableProvider) member1;
                    EncounterSpecificListableProvider ep2 = (EncounterSpecificListableProvider) member2;
                    int featureCompare = compareByFeatured(ep1, ep2);
                    if (featureCompare != 0) {
                        return featureCompare;
                    } else {
                        // A null last-in-room time counts as the earliest date, so providers never
                        // seen in the room sort after those who were, newest visit first.
                        Date ep1LastInRoom = ep1.getLastInRoom() != null ? ep1.getLastInRoom() : new Date(Long.MIN_VALUE);
                        Date ep2LastInRoom = ep2.getLastInRoom() != null ? ep2.getLastInRoom() : new Date(Long.MIN_VALUE);
                        int lastInRoomCompare = ep2LastInRoom.compareTo(ep1LastInRoom);
                        if(lastInRoomCompare != 0) {
                            return lastInRoomCompare;
                        } else {
                            return ep1.getName().compareTo(ep2.getName());
                        }
                    }
                } else { return 0; }
            }
        }));
        return sortOptions;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The inherited fields are written first, then the four flags in the same order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (_isFeatured ? 1 : 0));
        dest.writeInt(_featurePriority);
        dest.writeByte((byte) (_thereNow ? 1 : 0));
        dest.writeByte((byte) (_wasAddedViaRTLS ? 1 : 0));
    }
}
