/*
 * Splits one set of care team members into highlighted, pinned and visible lists and keeps all
 * three sorted by a chosen option. The constructor sorts members into these lists once, picks a
 * default sort and builds the visible list. Each setter for sort, hidden-provider or
 * inactive-member display then rebuilds the lists through refreshVisibleProviders. The type of the
 * first element decides the pinned split, while the runtime component type of the member array
 * decides which visibility filter applies. Getters hand out copies, so callers cannot change the
 * stored lists.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class CareTeamProviderGroups {
    /**
     * Pairs an id and a display label with the comparator that orders members; only code in this
     * package can construct one.
     */
    public static class SortOption {

        private final int id;
        private final Comparator<CareTeamMember> comparator;
        private final String label;

        ///region Constructor
        SortOption(int id, String label, Comparator<CareTeamMember> comparator) {
            this.label = label;
            this.id = id;
            this.comparator = comparator;
        }
        ///endregion

        ///region Getters and Setters
        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Static and package-private, so only this package can read the comparator; it returns a
         * raw Comparator, which refreshVisibleProviders passes straight to Collections.sort.
         */
        static Comparator getComparator(SortOption option) {
            return option.comparator;
        }
        //endregion
    }

    /**
     * Both flags start false, so inactive and hidden members are filtered out until a setter turns
     * them on.
     */
    private boolean showInactiveMembers = false;
    private boolean showHiddenProviders = false;
    /**
     * The pool that visibleProviders is built from; pinned members are never put in it.
     */
    private ArrayList<CareTeamMember> unpinnedProviders = new ArrayList<>();
    private ArrayList<CareTeamMember> pinnedProviders = new ArrayList<>();
    private ArrayList<CareTeamMember> visibleProviders = new ArrayList<>();
    /**
     * Members who are there now; they also stay in the pinned or unpinned list, so one member can
     * appear in two lists.
     */
    private ArrayList<CareTeamMember> highlightedProviders = new ArrayList<>();
    private SortOption sortOption;
    /**
     * Never null: a null input becomes an empty array.
     */
    private final CareTeamMember[] providers;

    ///region Constructor
    CareTeamProviderGroups(Context context, CareTeamMember[] careTeamProviders) {
        providers = careTeamProviders!=null ? careTeamProviders : new CareTeamMember[0];

        // Only the first element's type is checked, and then every element is cast, so the array
        // is expected to hold only encounter-specific members. Example: a member that is not
        // current but has a last-in-room time is pinned; a member that is current and there now
        // goes to both unpinned and highlighted.
        if(providers.length > 0 && providers[0] instanceof EncounterSpecificListableProvider) {
            for (CareTeamMember provider : providers) {
                EncounterSpecificListableProvider encounterProvider = (EncounterSpecificListableProvider)provider;

                // A provider is pinned when added via RTLS, or when it is no longer current but
                // has a recorded last-in-room time; all others go to unpinnedProviders.
                boolean hasLeftRoom = !encounterProvider.isCurrent() && encounterProvider.getLastInRoom() != null;
                if(encounterProvider.isAddedViaRtls() || hasLeftRoom)
                    pinnedProviders.add(provider);
                else 
                    unpinnedProviders.add(provider);
                
                if(encounterProvider.isThereNow())
                    highlightedProviders.add(provider);
            }
        } else {
            // Members of other types are never pinned or highlighted.
            unpinnedProviders = new ArrayList<>(Arrays.asList(providers));
        }

        ArrayList<SortOption> sortOptions = loadSortOptions(context);
        // With no sort options, a comparator that returns 0 for every pair (id 0, empty label)
        // keeps the input order, because Collections.sort is stable.
        sortOption = sortOptions.size() > 0
                ? sortOptions.get(0)
                : new SortOption(0, "", new Comparator<CareTeamMember>() {
                    @Override
                    public int compare(CareTeamMember o1, CareTeamMember o2) {
                        return 0;  // do nothing.
                    }
                });

        // Runs last so that it uses the sort option chosen above.
        refreshVisibleProviders();
    }
    ///endregion

    ///region Private helpers
    private boolean allEncounterProvidersCurrent() {
        // Members of other types are skipped, so an empty array, or one with no encounter-specific
        // members, counts as all current.
        for (CareTeamMember provider : providers)
            if(provider instanceof EncounterSpecificListableProvider && !((EncounterSpecificListableProvider)provider).isCurrent())
                return false;
            return true;
    }
    ///endregion

    ///region Public methods
    public ArrayList<SortOption> loadSortOptions(Context context) {
        // These instanceof checks test the array's runtime component type: an array created as
        // CareTeamMember[] fails both, even if every element qualifies. The options come from the
        // first member only.
        if(providers.length > 0 && (providers instanceof EncounterSpecificListableProvider[] || providers instanceof OutpatientProvider[]))
            return providers[0].getSortOptions(context);
        return new ArrayList<>();
    }

    /**
     * Returns a new list, in input order, of the members that getHighlightedProviders does not
     * contain; matching uses equals.
     */
    public ArrayList<CareTeamMember> excludeHighlightedProviders(ArrayList<CareTeamMember> providers) {
        ArrayList<CareTeamMember> outList = new ArrayList<>();
        ArrayList<CareTeamMember> highlightedProviders = getHighlightedProviders();
        for (CareTeamMember provider : providers) {
            if(!highlightedProviders.contains(provider))
                outList.add(provider);
        }
        return outList;
    }

    public void refreshVisibleProviders() {
        // Cleared first because the first two branches append to this list.
        visibleProviders.clear();

        // Encounter mode shows only current or featured encounter providers unless inactive
        // members are shown. The outpatient branch hides providers marked hidden by default unless
        // hidden providers are shown. Otherwise every provider is visible.
        if(hasInactiveEncounterProviders() && !isShowingInactiveMembers())
            // if there's encounter specific providers present, we will show only those providers who are either current or featured.
            for(CareTeamMember provider : unpinnedProviders)
                if(provider instanceof EncounterSpecificListableProvider) {
                    EncounterSpecificListableProvider epProvider = (EncounterSpecificListableProvider)provider;
                    // Example: unpinned A is current, B is neither current nor featured, and C is
                    // featured; the visible list becomes A and C.
                    if(epProvider.isCurrent() || epProvider.isFeatured())
                        visibleProviders.add(provider);
                } else 
                    visibleProviders.add(provider);

        else if(hasFilterableProviders() && !isShowingHiddenProviders()) {
            for (CareTeamMember provider : unpinnedProviders) {
                if(provider instanceof  OutpatientProvider) {
                    OutpatientProvider opProvider = ((OutpatientProvider) provider);
                    if(!opProvider.isHiddenByDefault())
                        visibleProviders.add(provider);
                } else
                    visibleProviders.add(provider);
            }
        } else
            visibleProviders = new ArrayList<>(unpinnedProviders);

        // All three lists are re-sorted with the current option on every refresh; the pinned and
        // highlighted lists are sorted in place.
        Collections.sort(visibleProviders, SortOption.getComparator(sortOption));
        Collections.sort(pinnedProviders, SortOption.getComparator(sortOption));
        Collections.sort(highlightedProviders, SortOption.getComparator(sortOption));
    }

    /**
     * This setter and the two below rebuild the lists at once, so the getters reflect the change
     * right away.
     */
    public void setSortOption(SortOption newSortState) {
        sortOption = newSortState;
        refreshVisibleProviders();
    }

    public void setShowingHiddenProviders(boolean showing) {
        showHiddenProviders = showing;
        refreshVisibleProviders();
    }

    /**
     * Reloads the options on each call; labels keep the order of loadSortOptions, so a label's
     * index matches its option's index.
     */
    public ArrayList<CharSequence> getSortLabels(Context context) {
        ArrayList<SortOption> options = loadSortOptions(context);
        ArrayList<CharSequence> labels = new ArrayList<>();
        for (SortOption option : options)
            labels.add(option.getLabel());
        return labels;
    }

    public void setShowingInactiveMembers(boolean showing) {
        showInactiveMembers = showing;
        refreshVisibleProviders();
    }


    public boolean hasFilterableProviders() {
        // Only an OutpatientProvider[] array qualifies; the result is true as soon as one member
        // is filterable.
        if(providers.length > 0 && providers instanceof OutpatientProvider[])
            for (CareTeamMember provider : providers)
                if(((OutpatientProvider)provider).isFilterable())
                    return true;

        return false;
    }

    public boolean hasInactiveEncounterProviders() {
        // True only for an EncounterSpecificListableProvider[] array that has at least one member
        // that is not current.
        return providers.length > 0 && !allEncounterProvidersCurrent()
                    && providers instanceof EncounterSpecificListableProvider[];
    }
    ///endregion

    ///region Getters and Setters
    public ArrayList<CareTeamMember> getHighlightedProviders() {
        // Returns a copy, so changes made by callers do not reach the stored list.
        return new ArrayList<>(highlightedProviders);
    }

    public ArrayList<CareTeamMember> getPinnedProviders() {
        return new ArrayList<>(pinnedProviders);
    }

    public ArrayList<CareTeamMember> getVisibleProviders() {
        return new ArrayList<>(visibleProviders);
    }

    public SortOption getSortOption() {
        return sortOption;
    }

    public boolean hasAnyRoomVisit() {
        // True if any encounter-specific member has a last-in-room time, whether or not that
        // member is pinned or visible.
        for (CareTeamMember provider : providers)
            if(provider instanceof EncounterSpecificListableProvider)
                if(((EncounterSpecificListableProvider)provider).getLastInRoom()!=null) return true;
        return false;
    }

    public boolean hasAnyProviders() {
        // Highlighted members count here only through the visible or pinned lists.
        return (getVisibleProviders().size() > 0) || (getPinnedProviders().size() > 0);
    }

    public boolean isShowingHiddenProviders() {
        return showHiddenProviders;
    }

    public boolean isShowingInactiveMembers() {
        return showInactiveMembers;
    }
    ///endregion
}
