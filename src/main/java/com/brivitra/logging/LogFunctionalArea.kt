/*
 * Lists the app areas a log entry can belong to and maps each one to a display name. LogSettings
 * uses the full set of values as its default allFunctionalAreas.
 */
package com.brivitra.logging

import android.content.Context

enum class LogFunctionalArea {
    Utility,
    CoreActivityNavigation,
    EpicVoIP,
    PushNotifications,
    Twilio,
    Observatory,
    MAR,
    Login,
    PatientEducation,
    Brain,
    WorkList,
    Forms,
    StaticStore,
    ConnectionError,
    Barcoding,
    SignalR,
    WorkflowTracking,
    TrainingLibrary,
    HybridReports;

    /**
     * The when has no else, so adding a constant will not compile until it gets a name here. Most
     * names split the constant into words (WorkList gives "Work List"), while MAR, SignalR and
     * ConnectionError are returned exactly as written.
     */
    fun getFriendlyName(context: Context): String {
        return when (this) {
            Utility -> "Utility"
            EpicVoIP -> "Epic VoIP"
            PushNotifications -> "Push Notifications"
            Twilio -> "Twilio"
            CoreActivityNavigation -> "Core Activity Navigation"
            Observatory -> "Observatory"
            MAR -> "MAR"
            Login -> "Login"
            PatientEducation -> "Patient Education"
            Brain -> "Brain"
            WorkList -> "Work List"
            Forms -> "Forms"
            StaticStore -> "Static Store"
            ConnectionError -> "ConnectionError"
            Barcoding -> "Barcoding"
            SignalR -> "SignalR"
            WorkflowTracking -> "Workflow Tracking"
            TrainingLibrary -> "Training Library"
            HybridReports -> "Hybrid Reports"
        }
    }
}
