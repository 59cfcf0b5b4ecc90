/*
 * Describes one change to apply to a web session: its type, plus the user, patient and encounter
 * contexts it concerns, all held in read-only vals. The constructor is private, so events come
 * only from the companion factories, and each factory fixes one event type. The enum lists more
 * types than the factories produce. No code here creates SET_UP_LOGOUT or
 * SYNCHRONIZE_ENCOUNTER_CONTEXT events.
 */
package com.brivitra.patientengagement.core.mychartweb

import com.brivitra.patientengagement.core.session.EncounterContext
import com.brivitra.patientengagement.core.session.PatientContext
import com.brivitra.patientengagement.core.session.UserContext

class WebSessionEvent private constructor(
    // The type of web session event that be applied to the web session manager
    val eventType: SessionEventType,
    // Information about the user
    val userContext: UserContext,
    // The patient associated to the session
    val patientContext: PatientContext?,
    // The encounter associated to the session
    val encounterContext: EncounterContext? = null) {

    companion object {
        /**
         * Each context-taking factory forwards its three arguments unchanged, so only the event
         * type differs between them.
         */
        fun initSession(userContext: UserContext,
                        patientContext: PatientContext?,
                        encounterContext: EncounterContext?): WebSessionEvent {
            return WebSessionEvent(SessionEventType.INIT_SESSION, userContext, patientContext, encounterContext)
        }

        fun cleanupSession(userContext: UserContext,
                           patientContext: PatientContext?,
                           encounterContext: EncounterContext?): WebSessionEvent {
            return WebSessionEvent(SessionEventType.CLEANUP_SESSION, userContext, patientContext, encounterContext)
        }

        fun switchContext(userContext: UserContext,
                          patientContext: PatientContext?,
                          encounterContext: EncounterContext?): WebSessionEvent {
            return WebSessionEvent(SessionEventType.SWITCH_CONTEXT, userContext, patientContext, encounterContext)
        }

        fun logoutCleanupSession(userContext: UserContext,
                                 patientContext: PatientContext?,
                                 encounterContext: EncounterContext?): WebSessionEvent {
            return WebSessionEvent(SessionEventType.LOGOUT_CLEANUP_SESSION, userContext, patientContext, encounterContext)
        }

        fun keepAlive(userContext: UserContext,
                      patientContext: PatientContext?,
                      encounterContext: EncounterContext?): WebSessionEvent {
            return WebSessionEvent(SessionEventType.KEEP_ALIVE, userContext, patientContext, encounterContext)
        }

        /**
         * This is the one factory that takes no arguments. It pairs CLEAR_SESSION_CONTEXT with a
         * newly built default UserContext and a null patient and encounter, so the event carries
         * no real session identity.
         */
        fun clearSessionContext(): WebSessionEvent {
            return WebSessionEvent(SessionEventType.CLEAR_SESSION_CONTEXT, UserContext(), null, null)
        }

        fun synchronizeSessionContext(userContext: UserContext,
                                      patientContext: PatientContext?,
                                      encounterContext: EncounterContext?): WebSessionEvent {
            return WebSessionEvent(SessionEventType.SYNCHRONIZE_SESSION_CONTEXT, userContext, patientContext, encounterContext)
        }
    }

    // The different session event types possible
    enum class SessionEventType {
        /**
         * Every value except SET_UP_LOGOUT and SYNCHRONIZE_ENCOUNTER_CONTEXT matches exactly one
         * companion factory above.
         */
        INIT_SESSION,
        SWITCH_CONTEXT,
        CLEANUP_SESSION,
        LOGOUT_CLEANUP_SESSION,
        KEEP_ALIVE,
        SET_UP_LOGOUT,
        CLEAR_SESSION_CONTEXT,
        SYNCHRONIZE_SESSION_CONTEXT,
        SYNCHRONIZE_ENCOUNTER_CONTEXT;
    }
}
