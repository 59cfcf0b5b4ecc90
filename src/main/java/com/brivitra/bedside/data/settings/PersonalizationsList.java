/*
 * Builds an observable list of personalization entries from a user and a linked context list, then
 * keeps two summary flags up to date as those entries change. Every entry the constructors create
 * is registered with one shared property callback, which updates readyToSave and, for patient
 * entries, allPatientsPhotoSet. Proxy relationships are loaded asynchronously and handed to each
 * patient entry, which then gets a matching relationship, a preselected one or a shared
 * placeholder. Both save methods start saves and count them in activePersonalizations, a set
 * shared by all their listeners, so onChangesCleared fires once that set empties, or right away
 * when nothing was running.
 */
package com.brivitra.bedside.data.settings;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import com.brivitra.bedside.BedsideApplication;
import com.brivitra.bedside.R;
import com.brivitra.bedside.data.provisioning.LinkedContext;
import com.brivitra.bedside.data.provisioning.LinkedContextList;
import com.brivitra.bedside.data.provisioning.LinkedPatient;
import com.brivitra.bedside.data.provisioning.LinkedUser;
import com.brivitra.bedside.interfaces.listeners.DataCallback;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipUIModel;
import com.brivitra.bedside.uimodels.provisioning.ProxyRelationshipsUIModel;
import com.brivitra.bedside.utilities.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds one personalization for the user (unless skipped) plus one per linked context whose
 * patient is not the user. It combines their save readiness into the readyToSave flag and coordinates
 * proxy relationship loading and save progress reporting.
 */
public class PersonalizationsList extends BaseObservable
{
    /**
     * Callbacks raised to the screen. In the shown code onSaveFinished is called only from the
     * save listeners' onError paths, with the error text. onChangesCleared is called when the
     * running-save set empties, or at the end of a save method when no save is running.
     */
    public interface PersonalizationsListener
    {
        void onChangesCleared();
        void onLoadError(String error);
        void onSaveFinished(Personalization personalization, String error);
        void onRelationshipsUpdated();
    }

    /**
     * One instance is shared by every entry added in the constructor, so any entry's change
     * reaches this callback with that entry as sender.
     */
    private final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback()
    {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId)
        {
            // While readyToSave is set, every change is rechecked against the whole list, so one invalid
            // entry clears it. While it is clear, only the sender is checked, so one savable entry
            // sets it even if another entry is invalid.
            if (readyToSave)
            {
                setReadyToSave(computeAllPersonalizationsReady());
            }
            else
            {
                Personalization p = (Personalization)sender;
                setReadyToSave(p.canSave());
            }

            // The shortcut for an entry that is not cleared matches the full scan, because
            // computeAllPatientsPhotoSet returns false as soon as any one patient entry is not
            // cleared.
            if (propertyId == 37
            && sender instanceof PatientPersonalization)
            {
                PatientPersonalization personalization = (PatientPersonalization)sender;

                if (personalization.isProxyRelationshipCleared())
                {
                    setAllPatientsPhotoSet(computeAllPatientsPhotoSet());
                }
                else
                {
                    setAllPatientsPhotoSet(false);
                }
            }
        }
    };

    private final LinkedUser user;
    /**
     * Holds the user entry first, when present, then patient entries in the order of the context
     * list. The reference is final, but getPersonalizations hands out the live list.
     */
    private final List<Personalization> personalizations;
    private ProxyRelationshipsUIModel proxyRelationships;

    /**
     * Created lazily by the first onStarted and kept afterwards. It is shared by the listeners of
     * saveAll and saveClearedProxyRelationships, so saves started by either method count toward
     * the same onChangesCleared.
     */
    private Set<Personalization> activePersonalizations;
    private PersonalizationsListener listener;

    /**
     * Both flags start false and are changed only through their setters, mostly from
     * propertyCallback; the constructor computes neither.
     */
    private boolean readyToSave;
    private boolean allPatientsPhotoSet;

    //region Config

    public PersonalizationsList(LinkedUser user, LinkedContextList contextList)
    {
        this(user, contextList, false);
    }

    /**
     * Contexts whose patient is the user get no entry. With skipMasterUser, both the user entry
     * and any patient entry whose proxy relationship is already cleared are left out. Example:
     * contexts A (patient is the user), B (cleared) and C give [user, B, C] normally and [C] when
     * skipping.
     */
    public PersonalizationsList(LinkedUser user, LinkedContextList contextList, boolean skipMasterUser)
    {
        this.user = user;
        this.personalizations = new ArrayList<>();

        if (!skipMasterUser)
        {
            UserPersonalization p = new UserPersonalization(user);
            p.addOnPropertyChangedCallback(propertyCallback);
            personalizations.add(p);
        }

        for (LinkedContext context : contextList)
        {
            if (!user.matchesPatient(context.getPatient()))
            {
                PatientPersonalization p = new PatientPersonalization(context);

                // The check runs on the new entry before the callback is attached, so a skipped
                // entry is never registered and never notifies this list.
                if (skipMasterUser && p.isProxyRelationshipCleared())
                {
                    continue;
                }

                p.addOnPropertyChangedCallback(propertyCallback);
                personalizations.add(p);
            }
        }
    }

    //endregion

    //region Property Management

    public boolean computeHasPendingChanges()
    {
        // Returns at the first entry with changes; an empty list gives false.
        for (Personalization personalization : personalizations)
        {
            if (personalization.hasChanges())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * An entry that cannot save blocks the result only when it is also invalid, so valid unchanged
     * entries are ignored. At least one savable entry is required, so an empty list gives false.
     * Example: [savable, unchanged valid] gives true; [savable, invalid] gives false.
     */
    public boolean computeAllPersonalizationsReady()
    {
        boolean anyWithChanges = false;

        for (Personalization personalization : personalizations)
        {
            if (personalization.canSave())
            {
                anyWithChanges = true;
            }
            else if (!personalization.isValid())
            {
                return false;
            }
        }

        return anyWithChanges;
    }

    public boolean computeAllPatientsPhotoSet()
    {
        // Starts true, so a list with no patient entries, such as a user-only list, reports true.
        boolean allPatientsSet = true;

        for (Personalization p : personalizations)
        {
            if (p instanceof PatientPersonalization)
            {
                PatientPersonalization patient = (PatientPersonalization)p;

                if (!patient.isProxyRelationshipCleared())
                {
                    allPatientsSet = false;
                }
            }
        }

        return allPatientsSet;
    }

    public boolean isReadyToSave()
    {
        return readyToSave;
    }

    public boolean isAllPatientsPhotoSet()
    {
        return allPatientsPhotoSet;
    }

    public ProxyRelationshipsUIModel getProxyRelationships()
    {
        return proxyRelationships;
    }

    public List<Personalization> getPersonalizations()
    {
        return personalizations;
    }

    //endregion

    //region Property Accessor Methods

    public void setReadyToSave(boolean readyToSave)
    {
        // Notifies only when the value changes, so repeated callbacks with the same result fire
        // nothing.
        if (readyToSave != this.readyToSave)
        {
            this.readyToSave = readyToSave;
            notifyPropertyChanged(14);
        }
    }

    public void setAllPatientsPhotoSet(boolean allPatientsPhotoSet)
    {
        // Unlike setReadyToSave, this notifies even when the value is unchanged.
        this.allPatientsPhotoSet = allPatientsPhotoSet;
        notifyPropertyChanged(15);
    }

    public void setListener(PersonalizationsListener listener)
    {
        this.listener = listener;
        notifyPropertyChanged(23);
    }

    /**
     * Does nothing when there is no patient entry. The current context comes from the
     * application's context list and is null when that list is null. A result goes to
     * applyProxyRelationships, and an error goes to the listener.
     */
    public void loadProxyRelationships()
    {
        if (hasPatientContext())
        {
            LinkedContextList contextList = BedsideApplication.instance.getContextList();
            LinkedContext context = contextList == null ? null : contextList.getCurrentContext();

            ProxyRelationshipsUIModel.loadProxyRelationships(user, context, new DataCallback()
            {
                @Override
                public void onLoadProgress(long progress, long total, Object data)
                {

                }

                @Override
                public void onRequestStarted(Object data)
                {

                }

                @Override
                public void onDataLoaded(Object result, Object data)
                {
                    applyProxyRelationships((ProxyRelationshipsUIModel)result);
                }

                @Override
                public void onError(String error, Object data)
                {
                    // A null or empty error is replaced by the generic loading message before it
                    // is reported.
                    error = StringUtils.isNullOrEmpty(error) ? StringUtils.formatResourceForUser(R.string.proxyrelationship_loadingError) : error;

                    if (listener != null)
                    {
                        listener.onLoadError(error);
                    }
                }
            });
        }
    }

    public void setProxyRelationships(ProxyRelationshipsUIModel proxyRelationships)
    {
        this.proxyRelationships = proxyRelationships;
        notifyPropertyChanged(38);
    }

    //endregion

    //region Populate Methods

    private void applyProxyRelationships(ProxyRelationshipsUIModel relationships)
    {
        setProxyRelationships(relationships);

        // One placeholder object is given to every unmatched entry, and that same object is the
        // one inserted into the shared list below.
        ProxyRelationshipUIModel noSelection = new ProxyRelationshipUIModel();
        noSelection.Name = StringUtils.formatResourceForUser(R.string.proxyrelationship_noRelationshipSet);
        boolean addedNone = false;

        for (Personalization personalization : personalizations)
        {
            if (personalization instanceof PatientPersonalization)
            {
                PatientPersonalization patientPersonalization = (PatientPersonalization)personalization;

                patientPersonalization.setProxyRelationships(relationships);

                LinkedPatient patient = patientPersonalization.getContext().getPatient();
                String linkedProxyRelationshipId = patient.getProxyRelationship();

                for (ProxyRelationshipUIModel relationship : relationships)
                {
                    if (linkedProxyRelationshipId == null)
                    {
                        if (relationship.Selected)
                        {
                            patient.setProxyRelationship(relationship.Id);
                            patientPersonalization.setProxyRelationship(relationship);
                            break;
                        }
                    }
                    else if (StringUtils.equalsNullSafe(relationship.Id, linkedProxyRelationshipId))
                    {
                        patientPersonalization.setProxyRelationship(relationship);
                        break;
                    }
                }

                // The placeholder is assigned only when the entry still has no relationship after
                // the loop.
                if (patientPersonalization.getProxyRelationship() == null)
                {
                    addedNone = true;
                    patientPersonalization.setProxyRelationship(noSelection);
                }
            }
        }

        // The insertion happens after all entries are processed, so the loops above never iterate
        // a list being changed, and the placeholder is added at most once, at position 0.
        if (addedNone)
        {
            getProxyRelationships().add(0, noSelection);
        }

        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        PersonalizationsListener currentListener = listener;

        if (currentListener != null)
        {
            currentListener.onRelationshipsUpdated();
        }
    }

    //endregion

    //region Save Methods

    private boolean hasPatientContext()
    {
        if (personalizations == null || personalizations.size() == 0)
        {
            return false;
        }

        // The constructor adds at most one user entry, so a list of two or more always holds a
        // patient entry.
        if (personalizations.size() > 1)
        {
            return true;
        }

        return personalizations.get(0) instanceof PatientPersonalization;
    }

    public boolean needsProxyRelationships()
    {
        // True until a load result has been applied through setProxyRelationships, and false when
        // there are no patient entries.
        return proxyRelationships == null && hasPatientContext();
    }

    public void saveAll()
    {
        // Only entries whose canSave is true are saved. Each entry gets its own listener, but all
        // of them update the shared activePersonalizations set.
        for (Personalization p : personalizations)
        {
            if (p.canSave())
            {
                p.save(new Personalization.Listener()
                {
                    @Override
                    public void onError(Personalization p, String error)
                    {
                        if (listener != null)
                        {
                            listener.onSaveFinished(p, error);
                        }
                    }

                    @Override
                    public void onStarted(Personalization p)
                    {
                        if (activePersonalizations == null)
                        {
                            activePersonalizations = new HashSet<>();
                        }

                        activePersonalizations.add(p);
                    }

                    @Override
                    public void onFinished(Personalization p)
                    {
                        // A finish that arrives before any onStarted created the set is ignored.
                        if (activePersonalizations == null)
                        {
                            return;
                        }

                        activePersonalizations.remove(p);

                        // onChangesCleared fires each time the set drops to empty, and that set
                        // also counts saves started by the other save method.
                        if (activePersonalizations.isEmpty()
                         && listener != null)
                        {
                            listener.onChangesCleared();
                        }
                    }
                });
            }
        }

        // Nothing has started saving, so the changes are reported as cleared right away.
        if (activePersonalizations == null || activePersonalizations.isEmpty())
        {
            PersonalizationsListener currentListener = listener;

            if (currentListener != null)
            {
                currentListener.onChangesCleared();
            }
        }
    }

    public void saveClearedProxyRelationships()
    {
        // Same tracking as saveAll, but only for patient entries whose proxy
        // relationship is cleared. It uses saveProxyRelationship rather than save.
        for (Personalization personalization : personalizations)
        {
            if (personalization instanceof PatientPersonalization)
            {
                PatientPersonalization patientPersonalization = (PatientPersonalization)personalization;

                if (patientPersonalization.isProxyRelationshipCleared())
                {
                    patientPersonalization.saveProxyRelationship(new Personalization.Listener()
                    {
                        @Override
                        public void onError(Personalization p, String error)
                        {
                            if (listener != null)
                            {
                                listener.onSaveFinished(p, error);
                            }
                        }

                        @Override
                        public void onStarted(Personalization p)
                        {
                            if (activePersonalizations == null)
                            {
                                activePersonalizations = new HashSet<>();
                            }

                            activePersonalizations.add(p);
                        }

                        @Override
                        public void onFinished(Personalization p)
                        {
                            if (activePersonalizations == null)
                            {
                                return;
                            }

                            activePersonalizations.remove(p);

                            // Emptying the shared set here also covers entries started by saveAll,
                            // and the reverse is true as well.
                            if (activePersonalizations.isEmpty()
                            && listener != null)
                            {
                                listener.onChangesCleared();
                            }
                        }
                    });
                }
            }
        }

        // Nothing has started saving, so the changes are reported as cleared right away.
        if (activePersonalizations == null || activePersonalizations.isEmpty())
        {
            PersonalizationsListener currentListener = listener;

            if (currentListener != null)
            {
                currentListener.onChangesCleared();
            }
        }
    }

    //endregion
}
