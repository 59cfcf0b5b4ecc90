/*
 * Keeps the in-memory session tree for one organization: the organization itself, its users, each
 * user's patients and each patient's encounters. These are held in three HashMaps and shared
 * through a single static instance. Callers fill it top-down, with setOrganization, then setUsers,
 * setPatients and setEncounters, because each setter does nothing unless every level above it
 * already resolves. The get*Context methods walk the same chain by id and return context objects
 * that carry only ids. Those contexts call back into the find methods here, so they resolve to
 * live objects only while the matching data is still loaded.
 */
package com.brivitra.patientengagement.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContextProvider
{
    /**
     * Created once when the class loads. The private constructor stops other classes from making
     * their own, so every context object reads the same data.
     */
    private static final ContextProvider instance = new ContextProvider();

    private HashMap<IPEOrganization, List<User>> usersByOrganization = new HashMap<>();
    /**
     * Keyed by the User instance held in the organization's user list rather than the caller's
     * object, so HashMap lookups use that instance's equals and hashCode. Patients in the next map
     * are keyed the same way.
     */
    private HashMap<User, List<Patient>> patientsByUser = new HashMap<>();
    private HashMap<Patient, List<Encounter>> encountersByPatient = new HashMap<>();

    /**
     * The only organization findOrganization can match. There is no map of organizations, so any
     * other id resolves to null at every level.
     */
    private IPEOrganization organization;

    private ContextProvider()
    {

    }

    /**
     * Replaces the current organization without touching the three maps; only clear empties them.
     */
    public void setOrganization(IPEOrganization organization)
    {
        this.organization = organization;
    }

    public void setUsers(IPEOrganization organizationIdentity, List<User> userEntities)
    {
        if(organizationIdentity != null)
        {
            IPEOrganization organizationEntity = this.findOrganization(organizationIdentity.getId());

            if (organizationEntity != null)
            {
                // Removing first means a null list leaves no entry at all, so findUser then
                // returns null for every user of this organization.
                if (usersByOrganization.containsKey(organizationEntity))
                {
                    usersByOrganization.remove(organizationEntity);
                }
                if (userEntities != null)
                {
                    usersByOrganization.put(organizationEntity, userEntities);
                }
            }
        }
    }

    /**
     * Ignored unless setUsers already stored a list containing userIdentity's id. The patients go
     * under that stored User instance, and a null list removes the entry.
     */
    public void setPatients(IPEOrganization organizationIdentity, User userIdentity, List<Patient> patients)
    {
        if(organizationIdentity != null && userIdentity != null)
        {
            if (this.findOrganization(organizationIdentity.getId()) != null)
            {
                User userEntity = findUser(organizationIdentity.getId(), userIdentity.getId());
                if (userEntity != null)
                {
                    if (patientsByUser.containsKey(userEntity))
                    {
                        patientsByUser.remove(userEntity);
                    }
                    if (patients != null)
                    {
                        patientsByUser.put(userEntity, patients);
                    }
                }
            }
        }
    }

    /**
     * Needs organization, user and patient to resolve in that order. Example: with users [u1] and
     * u1's patients [p7], setEncounters(org, u1, p7, list) stores the list under the stored p7
     * object, while a call naming p8 changes nothing.
     */
    public void setEncounters(IPEOrganization organizationIdentity, User userIdentity, Patient patient, List<Encounter> encounters)
    {
        if(organizationIdentity != null && userIdentity != null && patient != null)
        {
            if (this.findOrganization(organizationIdentity.getId()) != null)
            {
                if(this.findUser(organizationIdentity.getId(), userIdentity.getId()) != null)
                {
                    Patient patientEntity = findPatient(organizationIdentity.getId(), userIdentity.getId(), patient.getId());
                    if (patientEntity != null)
                    {
                        if (encountersByPatient.containsKey(patientEntity))
                        {
                            encountersByPatient.remove(patientEntity);
                        }
                        if (encounters != null)
                        {
                            encountersByPatient.put(patientEntity, encounters);
                        }
                    }
                }
            }
        }
    }

    /**
     * Contexts created earlier keep their ids, but their getOrganization, getUser, getPatient and
     * getEncounter calls return null after this.
     */
    public void clear()
    {
        organization = null;
        usersByOrganization.clear();
        patientsByUser.clear();
        encountersByPatient.clear();
    }

    public OrganizationContext getOrganizationContext()
    {
        if(organization != null)
        {
            return new OrganizationContext(organization.getId());
        }
        else{
            return null;
        }
    }

    /**
     * Returns a context only if the user id is found in the current organization's user list. The
     * ids come from the stored objects, not from the arguments.
     */
    public UserContext getUserContext(final @Nullable IPEOrganization organizationIdentity, final @Nullable User userIdentity)
    {
        if(organizationIdentity != null && userIdentity != null)
        {
            IPEOrganization organizationEntity = this.findOrganization(organizationIdentity.getId());
            if(organizationEntity != null) {
                User userEntity = this.findUser(organizationEntity.getId(), userIdentity.getId());
                if (userEntity != null) {
                    return new UserContext(organizationEntity.getId(), userEntity.getId());
                }
            }
        }

        return null;
    }

    public PatientContext getPatientContext(final @Nullable IPEOrganization organizationIdentity, final @Nullable User userIdentity, final @Nullable Patient patientIdentity)
    {
        if(organizationIdentity != null && userIdentity != null && patientIdentity != null) {
            IPEOrganization organizationEntity = findOrganization(organizationIdentity.getId());
            if (organizationEntity != null) {
                User userEntity = findUser(organizationEntity.getId(), userIdentity.getId());
                if (userEntity != null) {
                    Patient patientEntity = findPatient(organizationEntity.getId(), userEntity.getId(), patientIdentity.getId());
                    if (patientEntity != null) {
                        return new PatientContext(organizationEntity.getId(), userEntity.getId(), patientEntity.getId());
                    }
                }
            }
        }

        return null;
    }

    public BedsideContext getBedsideContext(final @Nullable IPEOrganization organizationIdentity, final @Nullable User userIdentity, final @Nullable Patient patientIdentity, final @Nullable Encounter encounterIdentity)
    {
        if(organizationIdentity != null && userIdentity != null && patientIdentity != null && encounterIdentity != null)
        {
            return findBedsideContext(organizationIdentity, userIdentity, patientIdentity, encounterIdentity.getId());
        }

        return null;
    }

    /**
     * Public but without null checks: organizationIdentity, userIdentity and patientIdentity must
     * be non-null, or getId throws NullPointerException. Example: ids A, u1, p7 and e3, each found
     * in turn, give BedsideContext(A, u1, p7, e3); a miss at any level returns null.
     */
    public BedsideContext findBedsideContext(final IPEOrganization organizationIdentity, final User userIdentity, final Patient patientIdentity, final @Nullable String encounterId)
    {
        IPEOrganization organizationEntity = findOrganization(organizationIdentity.getId());
        if (organizationEntity != null)
        {
            User userEntity = findUser(organizationEntity.getId(), userIdentity.getId());
            if (userEntity != null)
            {
                Patient patientEntity = findPatient(organizationEntity.getId(), userEntity.getId(), patientIdentity.getId());
                if (patientEntity != null)
                {
                    Encounter encounterEntity = findEncounter(organizationEntity.getId(), userEntity.getId(), patientEntity.getId(), encounterId);
                    if (encounterEntity != null)
                    {
                        return new BedsideContext(organizationEntity.getId(), userEntity.getId(), patientEntity.getId(), encounterEntity.getId());
                    }
                }
            }
        }

        return null;
    }

    /**
     * Compares the id with the single current organization through StringUtils.nullSafeEquals.
     * Returns null when none is set or the ids differ.
     */
    IPEOrganization findOrganization(final @NonNull String organizationId)
    {
        if(organization != null && StringUtils.nullSafeEquals(organizationId, organization.getId()))
        {
            return organization;
        }
        else
        {
            return null;
        }
    }

    /**
     * Resolves the organization again, then scans its user list front to back and returns the
     * first user whose id matches. A null userId returns null before any scan.
     */
    User findUser(final @Nullable String organizationId, final @Nullable String userId)
    {
        IPEOrganization organization = findOrganization(organizationId);
        if(organization != null && userId != null)
        {
            // Covers an organization with no entry, as after setUsers with a null list.
            if (usersByOrganization.containsKey(organization) && usersByOrganization.get(organization) != null) {
                Iterator<User> iterator = usersByOrganization.get(organization).iterator();
                while (iterator.hasNext()) {
                    User user = iterator.next();
                    if (StringUtils.nullSafeEquals(user.getId(), userId)) {
                        return user;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each call re-resolves organization and user from scratch, then scans the patient list
     * linearly and returns the first id match. It returns null when any level is missing.
     */
    Patient findPatient(final @Nullable String organizationId, final @Nullable String userId, final @Nullable String patientId)
    {
        List<Patient> patients = getPatients(findOrganization(organizationId), findUser(organizationId, userId));
        if(patients != null)
        {
            Iterator<Patient> iterator = patients.iterator();
            while(iterator.hasNext()){
                Patient patient = iterator.next();
                if(StringUtils.nullSafeEquals(patient.getId(), patientId)){
                    return patient;
                }
            }
        }
        return null;
    }
    /**
     * Works one level deeper. Each find call re-scans the lists above it before this method scans
     * the patient's encounters for encounterId.
     */
    Encounter findEncounter(final @Nullable String organizationId, final @Nullable String userId, final @Nullable String patientId, final @Nullable String encounterId)
    {
        List<Encounter> encounters = getEncounters(findOrganization(organizationId), findUser(organizationId, userId), findPatient(organizationId, userId, patientId));
        if(encounters != null)
        {
            Iterator<Encounter> iterator = encounters.iterator();
            while(iterator.hasNext()){
                Encounter encounter = iterator.next();
                if(StringUtils.nullSafeEquals(encounter.getId(), encounterId)){
                    return encounter;
                }
            }
        }
        return null;
    }

    /**
     * Uses only the ids of its arguments and re-resolves both, so the map key is the stored User
     * instance. It returns the stored list itself.
     */
    List<Patient> getPatients(IPEOrganization organizationIdentity, User userIdentity)
    {
        if(organizationIdentity != null && userIdentity != null)
        {
            IPEOrganization organizationEntity = findOrganization(organizationIdentity.getId());
            if(organizationEntity != null)
            {
                User userEntity = findUser(organizationEntity.getId(), userIdentity.getId());
                if(userEntity != null)
                {
                    // Null when setPatients was never called for this user, or was last called
                    // with a null list.
                    return patientsByUser.get(userEntity);
                }
            }
        }
        return null;
    }


    List<Encounter> getEncounters(IPEOrganization organizationIdentity, User userIdentity, Patient patientIdentity)
    {
        if(organizationIdentity != null && userIdentity != null && patientIdentity != null)
        {
            IPEOrganization organizationEntity = findOrganization(organizationIdentity.getId());
            if(organizationEntity != null)
            {
                User userEntity = findUser(organizationEntity.getId(), userIdentity.getId());
                if(userEntity != null)
                {
                    Patient patientEntity = findPatient(organizationEntity.getId(), userEntity.getId(), patientIdentity.getId());
                    if(patientEntity != null)
                    {
                        return encountersByPatient.get(patientEntity);
                    }
                }
            }
        }
        return null;
    }

    public static ContextProvider getInstance()
    {
        return instance;
    }

    /**
     * Returns null when no organization is set; otherwise returns the current organization's
     * theme. Each getOrganizationContext call builds a new context, and each getOrganization
     * re-runs findOrganization.
     */
    public static IPETheme getCurrentTheme()
    {
        if(getInstance() == null)
        {
            return null;
        }

        if(getInstance().getOrganizationContext() == null)
        {
            return null;
        }

        if(getInstance().getOrganizationContext().getOrganization() == null)
        {
            return null;
        }
        return getInstance().getOrganizationContext().getOrganization().getTheme();
    }
}
