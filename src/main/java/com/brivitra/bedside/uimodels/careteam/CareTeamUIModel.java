package com.brivitra.bedside.uimodels.careteam;

import com.brivitra.bedside.annotations.KeepForBindingOrReflection;
import com.brivitra.bedside.enums.CareTeamOptionsSortingMethodEnum;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.interfaces.types.Refreshable;
import com.brivitra.bedside.uimodels.ProviderUIModel;
import com.brivitra.bedside.utilities.DateUtils;
import com.brivitra.bedside.utilities.StringUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * A UI Model representing a complete care team for a single patient.
 * Has enough details to be used by most UI controls for care team
 */
public class CareTeamUIModel
    implements Refreshable {

    /**
     * Lists's the current important members of the care team.
     */
    public ArrayList<CareTeamMemberUIModel> ImportantProviders;
    /**
     * The combined list of important providers, providers and providers added via RTLS.
     */
    public ArrayList<CareTeamMemberUIModel> AllProviders;
    /**
     * The entire care team.
     */
    public ArrayList<CareTeamMemberUIModel> Providers;
    /**
     * Care team members added through the RTLS system.
     */
    public ArrayList<CareTeamMemberUIModel> AddedViaRTLSProviders;
    /**
     * A list of current providers from {@link #Providers}.
     */
    private ArrayList<CareTeamMemberUIModel> cachedCurrentProviders;
    /**
     * A list of current providers from {@link #AllProviders}.
     */
    private ArrayList<CareTeamMemberUIModel> cachedActiveProviders;
    /**
     * the change listener for notifying about care team modifications.
     */
    private CareTeamChangeListener changeListener;
    /**
     * {@link #importantOnly} tells whether to cull past providers from the returned
     * ArrayList. {@link #importantOnly} is false by default. True will return only current providers;
     * false will return current providers and past providers.
     */
    private boolean importantOnly = false;
    /**
     * {@link #sortingMethod} is the method for sorting care team providers.
     * Default is {@link CareTeamOptionsSortingMethodEnum#TIME}
     */
    private CareTeamOptionsSortingMethodEnum sortingMethod = CareTeamOptionsSortingMethodEnum.TIME;

    /**
     * AllProviders and AddedViaRTLSProviders start null. AllProviders is first filled by refresh
     * or getAllProviders.
     */
    public CareTeamUIModel() {

        this.Providers = new ArrayList<>();
        this.ImportantProviders = new ArrayList<>();


    }

    /**
     * Gets a care team either from the web or (if still valid) from the cache.
     *
     * @param suppressAudit  Passed on to the care team cache.
     * @param listeners The listener that we should inform (asynchronous)
     */
    public static void refreshAll(boolean suppressAudit, DataCallback... listeners) {
        CareTeamCache.refreshCareTeam(suppressAudit, listeners);
    }

    /**
     * Gets a list of 'current' providers, caching for future use.
     *
     * @return The current providers from {@link #Providers}.
     */
    private ArrayList<CareTeamMemberUIModel> getCurrentProviders() {

        // Built on first use and kept until AllProviders is next rebuilt. It reflects Providers
        // and their TimeFrames as they were at that moment.
        if (this.cachedCurrentProviders == null) {
            // Create and cache a list of current providers.
            this.cachedCurrentProviders = new ArrayList<>();
            for (CareTeamMemberUIModel provider : this.Providers) {
                if (provider.isCurrent()) {
                    this.cachedCurrentProviders.add(provider);
                }
            }
        }
        return this.cachedCurrentProviders;
    }

    /**
     * Gets a list of current/active providers, caching for future use.
     *
     * @return The current providers from {@link #AllProviders}.
     */
    private ArrayList<CareTeamMemberUIModel> getActiveProviders() {

        // Builds AllProviders first if it is still null. Like the list above, it is kept until
        // AllProviders is next rebuilt.
        if (this.AllProviders == null) {
            this.refreshAllProviders();
        }
        if (this.cachedActiveProviders == null) {
            // Create and cache a list of active providers.
            this.cachedActiveProviders = new ArrayList<>();
            for (CareTeamMemberUIModel provider : this.AllProviders) {
                if (provider.isCurrent()) {
                    this.cachedActiveProviders.add(provider);
                }
            }
        }
        return this.cachedActiveProviders;

    }

    /**
     * Rebuilds {@link #AllProviders} from the important providers (marked as featured),
     * the sorted providers and the providers added via RTLS.
     */
    private void refreshAllProviders() {
        this.cachedCurrentProviders = null;
        this.cachedActiveProviders = null;
        // The order is important providers first, then the sorted Providers, then the RTLS
        // members. A member that is in more than one list appears once for each list.
        this.AllProviders = new ArrayList<>(this.getImportantProviders());
        // This marks the shared member objects, so a member that is also in Providers shows as
        // featured there too. Nothing here clears the flag again.
        for (CareTeamMemberUIModel member : AllProviders){
            member.setFeatured(true);
        }
        this.AllProviders.addAll(this.getProviders());
        this.AllProviders.addAll(this.getAddedViaRtlsProviders());

    }

    /**
     * Returns the list of care team members that were added via the RTLS system
     *
     * @return the list of care team members that were added via the RTLS system
     * OR
     * an empty list if there are none
     */
    public ArrayList<CareTeamMemberUIModel> getAddedViaRtlsProviders() {
        // When the field is null, a fresh empty list is returned, and additions to it do not reach
        // the model.
        return AddedViaRTLSProviders != null ? AddedViaRTLSProviders : new ArrayList<CareTeamMemberUIModel>();
    }

    /**
     * Search through the care team models for a matching id.
     * If it does not exist null will be returned.
     *
     * @param model the model of the provider to search for in the current members
     * @return the matching provider or null
     */
    public CareTeamMemberUIModel findProviderByModel(ProviderUIModel model) {

        // if we don't have an id or care team just return null
        if (StringUtils.isBlank(model.ProviderId) || this.AllProviders == null || this.AllProviders.isEmpty()) return null;

        // A blank ProviderId, or an AllProviders that is unbuilt or empty, gives null before any
        // search is made.
        return findProviderById(model.ProviderId.trim());
    }

    /**
     * Search through the care team for a specific provider id
     *
     * @param id the care team providers id
     * @return the care team provider if he/she exists
     */
    public CareTeamMemberUIModel findProviderById(String id) {
        // Searches only AllProviders as last built, and returns the first match. Example: " ab12 "
        // matches a member with id "AB12".
        if (StringUtils.isBlank(id) || this.AllProviders == null || this.AllProviders.isEmpty()) return null;

        String nonNullId = id.trim();
        // search the care team for the provider id (in a case insensitive manner)
        for (CareTeamMemberUIModel user : this.AllProviders) {
            // make sure the id is valid
            if (!StringUtils.isBlank(user.ProviderId) && user.ProviderId.trim().equalsIgnoreCase(nonNullId))
                return user;
        }

        // we could not find the provider, so return null
        return null;
    }


    //////////////////////////////////////////
    //////////////////////////////////////////
    //    Interface Overrides/methods       //
    //////////////////////////////////////////
    //////////////////////////////////////////

    // Refreshable

    /***
     * Rebuilds the list of all providers.
     */
    @Override
    public void refresh() {
        // The find methods, getMessageableProviders and getProvidersCurrentlyInRoom read
        // AllProviders as built here, so call this after the lists change.
        this.refreshAllProviders();
    }


    //////////////////////////////////////////
    //////////////////////////////////////////
    //    Data Binding Interface Methods    //
    //////////////////////////////////////////
    //////////////////////////////////////////

    /**
     * Updates and returns the list of all providers on the completeCareTeam
     *
     * @return The list of all providers on the complete care team in all time frames
     */
    @KeepForBindingOrReflection
    public ArrayList<CareTeamMemberUIModel> getAllProviders() {
        // Rebuilds and re-sorts on every call, and marks the important members as featured each
        // time.
        this.refreshAllProviders();
        return this.AllProviders;
    }

    /**
     * A complete list of {@link CareTeamOptionsSortingMethodEnum}s, as an ArrayList.
     *
     * @return A complete list of {@link CareTeamOptionsSortingMethodEnum}s, as an ArrayList.
     */
    @KeepForBindingOrReflection
    public ArrayList<CareTeamOptionsSortingMethodEnum> getAvailableSortingMethods() {
        // A new list on each call, in enum declaration order.
        return new ArrayList<>(Arrays.asList(CareTeamOptionsSortingMethodEnum.values()));
    }

    /**
     * {@link #ImportantProviders} is a list of important providers to be shown.
     *
     * @return {@link #ImportantProviders} is a list of important providers to be shown.
     */
    @KeepForBindingOrReflection
    public ArrayList<CareTeamMemberUIModel> getImportantProviders() {
        // Returns the field itself, not a copy. refreshAllProviders copies it before adding to it.
        return (this.ImportantProviders);
    }


    /**
     * Returns a list of currently active providers that
     * have a loaded provider model.
     *
     * @return a list of care team members that can be shown on the home page
     */
    @KeepForBindingOrReflection
    public ArrayList<CareTeamMemberUIModel> getLoadedActiveProvidersAndAddedViaRTLSProviders() {

        // Uses the cached active list. Members whose provider is still unset are skipped now, but
        // they can appear on a later call once it is set.
        ArrayList<CareTeamMemberUIModel> currentMembers = getActiveProviders();
        ArrayList<CareTeamMemberUIModel> loadedMembers = new ArrayList<>();

        for (CareTeamMemberUIModel currentMember : currentMembers) {
            // there must be a provider model loaded
            if (currentMember.getProvider() != null )
                loadedMembers.add(currentMember);
        }
        return loadedMembers;
    }

    @KeepForBindingOrReflection
    public ArrayList<CareTeamMemberUIModel> getMessageableProviders() {

        // Walks AllProviders as last built, and returns an empty list before it is first built.
        // A member listed twice in AllProviders is returned twice.
        ArrayList<CareTeamMemberUIModel> messageableProviders = new ArrayList<>();

        // sort through all providers
        if (AllProviders != null) {
            for (CareTeamMemberUIModel member : AllProviders) {
                if (member.isMessageable()) messageableProviders.add(member);
            }
        }

        return messageableProviders;
    }

    /**
     * {@link #Providers} is the full list of providers to be shown on the care team page.
     * {@link #importantOnly} culls/adds past providers from the full provider list to be displayed.
     *
     * @return A sorted copy of the providers to be shown on the care team page.
     */
    @KeepForBindingOrReflection
    public ArrayList<CareTeamMemberUIModel> getProviders() {

        // if we only want important providers then cull the past providers from the full list of providers
        ArrayList<CareTeamMemberUIModel> filteredProviders = importantOnly ? getCurrentProviders() : this.Providers;
        // leave the original care team intact and make a shallow copy
        filteredProviders = new ArrayList<>(filteredProviders);
        // build the comparator for sorting the final list of providers.
        Comparator<CareTeamMemberUIModel> sortingComparator;
        // A value not matched below falls back to TIME ordering.
        switch (this.sortingMethod) {
            case NAME:
                sortingComparator = new CareTeamNameComparator();
                break;
            case TIME:
                sortingComparator = new CareTeamTimeComparator();
                break;
            case ROLE:
                sortingComparator = new CareTeamRoleComparator();
                break;
            default:
                sortingComparator = new CareTeamTimeComparator();
                break;
        }
        // sort the providers
        Collections.sort(filteredProviders, sortingComparator);

        // Return sorted the current provider list.
        return filteredProviders;

    }

    /**
     * The providers who are currently in the room.
     *
     * @return A list of providers who are currently in the room
     */
    @KeepForBindingOrReflection
    public ArrayList<CareTeamMemberUIModel> getProvidersCurrentlyInRoom() {
        ArrayList<CareTeamMemberUIModel> providersCurrentlyInRoom = new ArrayList<>();
        // Returns an empty list before AllProviders is first built. Null entries are skipped.
        if (this.AllProviders != null) {

            for (CareTeamMemberUIModel provider : this.AllProviders) {
                if (provider != null && provider.IsThereNow) {
                    providersCurrentlyInRoom.add(provider);
                }
            }
        }

        return providersCurrentlyInRoom;
    }

    /**
     * Tells whether import only providers should be returned.
     *
     * @return Whether import only providers should be returned.
     */
    public boolean isImportantOnly() {
        return importantOnly;
    }

    /***
     * @return false if the provider list is null or empty; true if it has content.
     */
    @KeepForBindingOrReflection
    public boolean hasProviders() {
        // Looks only at Providers. Important and RTLS lists are not considered.
        return !(this.Providers == null || this.Providers.isEmpty());
    }

    /**
     * The method used to sort the lists.
     *
     * @return The method used to sort the lists.
     */
    public CareTeamOptionsSortingMethodEnum getSortingMethod() {
        return sortingMethod;
    }

    /**
     * Sets whether to show only important providers.  False (default) is showing all providers.
     *
     * @param flag Whether to show only important providers.  False (default) is showing all providers.
     */
    public void setImportantOnly(boolean flag) {
        // The listener fires only on a real change. No list is rebuilt here; the new filter
        // applies the next time getProviders runs.
        if (flag != importantOnly) {
            this.importantOnly = flag;
            if (changeListener != null) {
                changeListener.onFilterChanged();
            }
        }
    }

    //////////////////////////
    //   public Selectors   //
    //////////////////////////

    /**
     * Sets the {@link CareTeamChangeListener CareTeamChangeListener} to handle control change events.
     *
     * @param listener The {@link CareTeamChangeListener CareTeamChangeListener} to handle control change events.
     */
    public void setChangeListener(CareTeamChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Sets the method to use for sorting providers in the lists.
     *
     * @param method The method to use for sorting providers in the lists.
     */
    public void setSortingMethod(CareTeamOptionsSortingMethodEnum method) {
        // The listener fires only on a real change. The new order applies the next time
        // getProviders runs.
        if (method != this.sortingMethod) {
            this.sortingMethod = method;
            if (changeListener != null) {
                changeListener.onSortingChanged();
            }
        }
    }

    //
    //  Comparators
    //

    /**
     * Compares the display names of two providers and return the result of the comparison.
     */
    private class CareTeamNameComparator implements Comparator<CareTeamMemberUIModel> {
        @Override
        public int compare(CareTeamMemberUIModel lhs, CareTeamMemberUIModel rhs) {
            // A null member compares equal to anything.
            if (lhs == null || rhs == null) return 0;

            // Uses the default locale. PRIMARY strength ignores case and accents, so "Émile" and
            // "emile" compare equal.
            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.PRIMARY);
            return collator.compare(lhs.getDisplayName(), rhs.getDisplayName());
        }
    }

    /**
     * Compares the time frames, then the start instants, of two providers and return the result of the comparison.
     */
    private class CareTeamTimeComparator implements Comparator<CareTeamMemberUIModel> {
        @Override
        public int compare(CareTeamMemberUIModel lhs, CareTeamMemberUIModel rhs) {

            if (lhs == null || rhs == null) return 0;

            // Sorts by TimeFrame declaration order first. Ties use StartInstant with the arguments
            // swapped, so later start dates come first.
            int comparisonResult = lhs.getTimeFrame().compareTo(rhs.getTimeFrame());

            //If the comparator gives us a 0, we try one more time comparing by date.
            if (comparisonResult == 0) {
                comparisonResult = DateUtils.compareNullable(rhs.StartInstant, lhs.StartInstant);
            }
            return comparisonResult;

        }
    }


    /**
     * Compares the roles of two providers and return the result of the comparison.
     */
    private class CareTeamRoleComparator implements Comparator<CareTeamMemberUIModel> {
        @Override
        public int compare(CareTeamMemberUIModel lhs, CareTeamMemberUIModel rhs) {
            if (lhs == null || rhs == null) return 0;

            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.PRIMARY);
            // Compares the full role text from getRole, which is built with the application
            // context on each comparison.
            return collator.compare(lhs.getRole(), rhs.getRole());
        }
    }

    //
    //  Listeners/Callbacks
    //

    /**
     * A dead simple callback listener to handle events when controls are updated.
     */
    public interface CareTeamChangeListener {
        /**
         * Called from setImportantOnly only when the flag actually changes.
         */
        void onFilterChanged();

        /**
         * Called from setSortingMethod only when the method actually changes.
         */
        void onSortingChanged();
    }

}
